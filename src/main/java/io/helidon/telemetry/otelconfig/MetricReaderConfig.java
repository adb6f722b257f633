/*
 * Describes a periodic metric reader by the name of the exporter it reads into and an optional
 * export interval. The description becomes an SDK reader only when the map of exporters by name is
 * known. The nested builder collects both values, and build requires the exporter name so that
 * createReader always has a name to look up.
 */
package io.helidon.telemetry.otelconfig;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import io.opentelemetry.sdk.metrics.export.MetricExporter;
import io.opentelemetry.sdk.metrics.export.MetricReader;
import io.opentelemetry.sdk.metrics.export.PeriodicMetricReader;
import io.opentelemetry.sdk.metrics.export.PeriodicMetricReaderBuilder;

/**
 * A periodic metric reader over a named exporter.
 *
 * @param exporter name of the exporter to read into
 * @param interval export interval; the SDK's default when empty
 */
public record MetricReaderConfig(String exporter, Optional<Duration> interval) {

    static Builder builder() {
        return new Builder();
    }

    /**
     * Looks the exporter up by name in the given map; a name missing from the map fails with
     * IllegalArgumentException instead of building a reader with no exporter. Without an interval
     * the SDK builder keeps its own default.
     */
    MetricReader createReader(Map<String, MetricExporter> exporters) {
        MetricExporter metricExporter = exporters.get(exporter);
        if (metricExporter == null) {
            throw new IllegalArgumentException("Metric reader names no configured exporter: " + exporter);
        }
        PeriodicMetricReaderBuilder builder = PeriodicMetricReader.builder(metricExporter);
        interval.ifPresent(builder::setInterval);
        return builder.build();
    }

    static class Builder implements io.helidon.common.Builder<Builder, MetricReaderConfig> {
        private String exporter;
        private Duration interval;

        private Builder() {
        }

        Builder exporter(String exporter) {
            this.exporter = Objects.requireNonNull(exporter);
            return this;
        }

        Builder interval(Duration interval) {
            this.interval = Objects.requireNonNull(interval);
            return this;
        }

        @Override
        public MetricReaderConfig build() {
            // An exporter that was never set fails here with a NullPointerException whose message
            // is exporter; an unset interval becomes an empty Optional.
            return new MetricReaderConfig(Objects.requireNonNull(exporter, "exporter"), Optional.ofNullable(interval));
        }
    }
}
