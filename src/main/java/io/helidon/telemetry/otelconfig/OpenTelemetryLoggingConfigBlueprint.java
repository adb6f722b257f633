/*
 * Declares the logging section as log record exporters keyed by name, each later given a batch
 * processor.
 */
package io.helidon.telemetry.otelconfig;

import java.util.Map;

import io.opentelemetry.sdk.logs.export.LogRecordExporter;

/**
 * Blueprint of {@link OpenTelemetryLoggingConfig}.
 */
interface OpenTelemetryLoggingConfigBlueprint {
    Map<String, LogRecordExporter> exporters();
}
