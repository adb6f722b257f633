/*
 * Declares the metrics section: explicit readers, reader configs that name exporters, exporters by
 * name, optional resource attributes and view registrations. metricsBuilderInfo holds all of these
 * combined into what the meter provider is built from.
 */
package io.helidon.telemetry.otelconfig;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import io.opentelemetry.api.common.AttributesBuilder;
import io.opentelemetry.sdk.metrics.export.MetricExporter;
import io.opentelemetry.sdk.metrics.export.MetricReader;

/**
 * Blueprint of {@link OpenTelemetryMetricsConfig}.
 */
interface OpenTelemetryMetricsConfigBlueprint {
    List<MetricReader> readers();

    List<MetricReaderConfig> readerConfigs();

    Map<String, MetricExporter> exporters();

    Optional<AttributesBuilder> attributes();

    List<OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations();

    MetricsBuilderInfo metricsBuilderInfo();
}
