/*
 * Builds a span exporter from one configured exporter node: a logging span exporter for type
 * logging, otherwise an OTLP HTTP span exporter.
 */
package io.helidon.telemetry.otelconfig;

import io.helidon.config.Config;
import io.opentelemetry.exporter.logging.LoggingSpanExporter;
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporter;
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporterBuilder;
import io.opentelemetry.sdk.trace.export.SpanExporter;

final class OpenTelemetryTracingConfigSupport {
    private OpenTelemetryTracingConfigSupport() {
    }

    static class CustomMethods {
        private CustomMethods() {
        }

        static SpanExporter createExporter(Config config) {
            // The endpoint is set only when configured, so without one the OTLP builder keeps its
            // default. An unknown type fails in the shared factory.
            return OpenTelemetryConfigSupport.createExporter(config, LoggingSpanExporter::create, endpoint -> {
                OtlpHttpSpanExporterBuilder builder = OtlpHttpSpanExporter.builder();
                endpoint.ifPresent(builder::setEndpoint);
                return builder.build();
            });
        }
    }
}
