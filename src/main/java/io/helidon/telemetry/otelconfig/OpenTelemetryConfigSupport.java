/*
 * Holds the exporter factory shared by the tracing, metrics and logging support classes, plus the
 * hooks of the top-level configuration. createExporter picks the exporter kind from a node's type.
 * createPropagators maps propagator names to ContextPropagationType instances. The build decorator
 * assembles an SDK from the service name and the tracing, metrics and logging sections, then
 * decides what openTelemetry returns. The decorator reads the propagators and all three sections
 * from the builder, so they must be set before it runs.
 */
package io.helidon.telemetry.otelconfig;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import io.helidon.config.Config;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.context.propagation.TextMapPropagator;
import io.opentelemetry.sdk.logs.SdkLoggerProvider;
import io.opentelemetry.sdk.logs.SdkLoggerProviderBuilder;
import io.opentelemetry.sdk.logs.export.BatchLogRecordProcessor;
import io.opentelemetry.sdk.metrics.SdkMeterProvider;
import io.opentelemetry.sdk.metrics.SdkMeterProviderBuilder;
import io.opentelemetry.sdk.resources.Resource;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.SdkTracerProviderBuilder;
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor;

final class OpenTelemetryConfigSupport {
    private OpenTelemetryConfigSupport() {
    }

    /**
     * Creates an exporter from a node with {@code type} ({@code otlp}, the default, or {@code logging})
     * and, for OTLP, {@code endpoint}.
     */
    static <T> T createExporter(Config config, Supplier<T> logging, Function<Optional<String>, T> otlp) {
        // A missing type means otlp, and any value other than logging or otlp fails. For otlp the
        // endpoint is passed on as an Optional, so the callers can leave the exporter builder's
        // endpoint untouched when none is configured.
        String type = config.get("type").asString().orElse("otlp");
        return switch (type) {
            case "logging" -> logging.get();
            case "otlp" -> otlp.apply(config.get("endpoint").asString());
            default -> throw new IllegalArgumentException("Unknown exporter type: " + type);
        };
    }

    static class CustomMethods {
        private CustomMethods() {
        }

        /**
         * Each list element is read as a propagator name such as b3multi, and each call builds new
         * propagators through the type's supplier. An element without a value matches no type and
         * fails in ContextPropagationType.from, and a missing node fails in orElseThrow.
         */
        static List<TextMapPropagator> createPropagators(Config config) {
            return config.asList(node -> ContextPropagationType.from(node.asString().orElse("")).propagator())
                    .orElseThrow();
        }
    }

    static class BuildDecorator {
        void decorate(OpenTelemetryConfig.BuilderBase<?, ?> builder) {
            // An SDK is built only when none was given and a service name is present. The service
            // name is merged over the default resource as service.name, and that one resource is
            // shared by the tracer, meter and logger providers.
            if (builder.openTelemetrySdk().isEmpty() && builder.service().isPresent()) {
                Resource resource = Resource.getDefault()
                        .merge(Resource.create(Attributes.of(AttributeKey.stringKey("service.name"),
                                                             builder.service().get())));
                SdkTracerProviderBuilder tracer = SdkTracerProvider.builder().setResource(resource);
                // Each span exporter gets its own batch processor, so with two configured
                // exporters every ended span is handed to both.
                builder.tracing().ifPresent(tracing -> tracing.exporters().values()
                        .forEach(exporter -> tracer.addSpanProcessor(BatchSpanProcessor.builder(exporter).build())));
                SdkMeterProviderBuilder meter = SdkMeterProvider.builder().setResource(resource);
                // Readers, views and attributes come from the metrics section's prebuilt info,
                // which the metrics builder decorator fills.
                builder.metrics().ifPresent(metrics -> metrics.metricsBuilderInfo().update(meter));
                SdkLoggerProviderBuilder logger = SdkLoggerProvider.builder().setResource(resource);
                builder.logging().ifPresent(logging -> logging.exporters().values()
                        .forEach(exporter -> logger.addLogRecordProcessor(BatchLogRecordProcessor.builder(exporter).build())));
                // The propagators are joined into one composite in list order.
                builder.openTelemetrySdk(sdk -> sdk
                        .setPropagators(ContextPropagators.create(TextMapPropagator.composite(builder.propagators())))
                        .setTracerProvider(tracer.build())
                        .setMeterProvider(meter.build())
                        .setLoggerProvider(logger.build()));
            }
            // A directly set OpenTelemetry is kept as is. Otherwise a disabled configuration still
            // builds the SDK above but exposes a no-op instance. When no SDK exists at all,
            // openTelemetry stays unset.
            if (builder.openTelemetry().isEmpty()) {
                builder.openTelemetrySdk()
                        .ifPresent(sdk -> builder.openTelemetry(builder.enabled() ? sdk : OpenTelemetry.noop()));
            }
        }
    }
}
