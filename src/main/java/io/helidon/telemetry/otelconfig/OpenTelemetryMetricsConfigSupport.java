/*
 * Turns metrics configuration into OpenTelemetry SDK objects and combines them for the meter
 * provider. The custom methods parse reader configs, exporters, attributes and views from config
 * nodes, and add readers and views to the builder. The builder decorator then joins three kinds of
 * readers into one MetricsBuilderInfo: explicit readers, readers made from reader configs, and
 * default periodic readers for exporters that no reader config names. The top-level build
 * decorator later applies that info to the meter provider builder.
 */
package io.helidon.telemetry.otelconfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import io.helidon.config.Config;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.common.AttributesBuilder;
import io.opentelemetry.exporter.logging.LoggingMetricExporter;
import io.opentelemetry.exporter.otlp.http.metrics.OtlpHttpMetricExporter;
import io.opentelemetry.exporter.otlp.http.metrics.OtlpHttpMetricExporterBuilder;
import io.opentelemetry.sdk.metrics.Aggregation;
import io.opentelemetry.sdk.metrics.InstrumentSelector;
import io.opentelemetry.sdk.metrics.InstrumentSelectorBuilder;
import io.opentelemetry.sdk.metrics.InstrumentType;
import io.opentelemetry.sdk.metrics.View;
import io.opentelemetry.sdk.metrics.ViewBuilder;
import io.opentelemetry.sdk.metrics.export.MetricExporter;
import io.opentelemetry.sdk.metrics.export.MetricReader;
import io.opentelemetry.sdk.metrics.export.PeriodicMetricReader;

/**
 * Support for {@link OpenTelemetryMetricsConfig}.
 */
public final class OpenTelemetryMetricsConfigSupport {
    private OpenTelemetryMetricsConfigSupport() {
    }

    /**
     * A view registered for the instruments that a selector matches.
     *
     * @param instrumentSelector the instrument selector
     * @param view               the view
     */
    public record ViewRegistration(InstrumentSelector instrumentSelector, View view) {
    }

    static class CustomMethods {
        private CustomMethods() {
        }

        static void registerView(OpenTelemetryMetricsConfig.BuilderBase<?, ?> builder,
                                 InstrumentSelector instrumentSelector,
                                 View view) {
            // Views accumulate: each call adds one registration and keeps the earlier ones.
            builder.addViewRegistrations(List.of(new ViewRegistration(instrumentSelector, view)));
        }

        static void registerMetricReader(OpenTelemetryMetricsConfig.BuilderBase<?, ?> builder, MetricReader metricReader) {
            builder.addReader(metricReader);
        }

        /**
         * A node without exporter makes build fail with a NullPointerException. The interval is
         * parsed as an ISO-8601 duration, so PT10S means ten seconds; any other text fails in
         * Duration.parse.
         */
        static MetricReaderConfig createMetricReaderConfig(Config config) {
            MetricReaderConfig.Builder builder = MetricReaderConfig.builder();
            config.get("exporter").asString().ifPresent(builder::exporter);
            config.get("interval").asString().map(Duration::parse).ifPresent(builder::interval);
            return builder.build();
        }

        static MetricExporter createExporter(Config config) {
            return OpenTelemetryConfigSupport.createExporter(config, LoggingMetricExporter::create, endpoint -> {
                OtlpHttpMetricExporterBuilder builder = OtlpHttpMetricExporter.builder();
                endpoint.ifPresent(builder::setEndpoint);
                return builder.build();
            });
        }

        /**
         * Each child becomes a string attribute named by its key, so a child region with value
         * east gives region=east. A missing node, or a child without a value, fails in
         * orElseThrow.
         */
        static AttributesBuilder createAttributesBuilder(Config config) {
            AttributesBuilder builder = Attributes.builder();
            config.asNodeList().orElseThrow().forEach(node -> builder.put(node.name(), node.asString().orElseThrow()));
            return builder;
        }

        static ViewRegistration createViewRegistration(Config config) {
            InstrumentSelectorBuilder selector = InstrumentSelector.builder();
            // The instrument type is upper-cased and its dashes become underscores, so
            // up-down-counter selects UP_DOWN_COUNTER; an unknown name fails in valueOf. Keys that
            // are not set leave the selector and view builders untouched.
            config.get("instrument-name").asString().ifPresent(selector::setName);
            config.get("instrument-type").asString()
                    .map(type -> InstrumentType.valueOf(type.toUpperCase(Locale.ROOT).replace('-', '_')))
                    .ifPresent(selector::setType);
            ViewBuilder view = View.builder();
            config.get("name").asString().ifPresent(view::setName);
            config.get("description").asString().ifPresent(view::setDescription);
            config.get("aggregation").asString().map(CustomMethods::aggregation).ifPresent(view::setAggregation);
            return new ViewRegistration(selector.build(), view.build());
        }

        /**
         * Maps dashed aggregation names to SDK aggregations. Both histogram variants are created
         * without arguments, and any other name fails.
         */
        private static Aggregation aggregation(String name) {
            return switch (name) {
                case "default" -> Aggregation.defaultAggregation();
                case "drop" -> Aggregation.drop();
                case "sum" -> Aggregation.sum();
                case "last-value" -> Aggregation.lastValue();
                case "explicit-bucket-histogram" -> Aggregation.explicitBucketHistogram();
                case "base2-exponential-bucket-histogram" -> Aggregation.base2ExponentialBucketHistogram();
                default -> throw new IllegalArgumentException("Unknown aggregation: " + name);
            };
        }
    }

    static class BuilderDecorator {
        void decorate(OpenTelemetryMetricsConfig.BuilderBase<?, ?> builder) {
            // Explicit readers are copied first, so they come before the configured ones. Each
            // reader config looks its exporter up at this point, so a name that is not in the
            // exporters map fails here.
            List<MetricReader> readers = new ArrayList<>(builder.readers());
            builder.readerConfigs().forEach(readerConfig -> readers.add(readerConfig.createReader(builder.exporters())));
            // An exporter named by a reader config gets only the readers from those configs; every
            // other exporter gets a periodic reader with default settings. For exporters a and b
            // and one reader config on a, the list is the explicit readers, then a's configured
            // reader, then a default reader for b. Two reader configs on one exporter give two
            // readers over it.
            Set<String> readerExporters = builder.readerConfigs().stream().map(MetricReaderConfig::exporter).collect(Collectors.toSet());
            builder.exporters().forEach((name, exporter) -> {
                if (!readerExporters.contains(name)) {
                    readers.add(PeriodicMetricReader.create(exporter));
                }
            });
            // The lists are copied, so later edits to the builder do not change the info. Without
            // attributes, the resource gets an empty attribute set.
            builder.metricsBuilderInfo(new MetricsBuilderInfo(List.copyOf(readers),
                                                              List.copyOf(builder.viewRegistrations()),
                                                              builder.attributes().map(AttributesBuilder::build)
                                                                      .orElse(Attributes.empty())));
        }
    }
}
