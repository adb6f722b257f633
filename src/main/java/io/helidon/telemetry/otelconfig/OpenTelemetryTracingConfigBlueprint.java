/*
 * Declares the tracing section as span exporters keyed by name, each later given a batch
 * processor.
 */
package io.helidon.telemetry.otelconfig;

import java.util.Map;

import io.opentelemetry.sdk.trace.export.SpanExporter;

/**
 * Blueprint of {@link OpenTelemetryTracingConfig}.
 */
interface OpenTelemetryTracingConfigBlueprint {
    Map<String, SpanExporter> exporters();
}
