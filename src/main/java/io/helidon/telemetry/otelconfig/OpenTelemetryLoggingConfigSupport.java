/*
 * Builds a log record exporter from one configured exporter node: a standard-output exporter for
 * type logging, otherwise an OTLP HTTP exporter.
 */
package io.helidon.telemetry.otelconfig;

import io.helidon.config.Config;
import io.opentelemetry.exporter.logging.SystemOutLogRecordExporter;
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporter;
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporterBuilder;
import io.opentelemetry.sdk.logs.export.LogRecordExporter;

final class OpenTelemetryLoggingConfigSupport {
    private OpenTelemetryLoggingConfigSupport() {
    }

    static class CustomMethods {
        private CustomMethods() {
        }

        static LogRecordExporter createExporter(Config config) {
            // The endpoint is set only when configured, so without one the OTLP builder keeps its
            // default. An unknown type fails in the shared factory.
            return OpenTelemetryConfigSupport.createExporter(config, SystemOutLogRecordExporter::create, endpoint -> {
                OtlpHttpLogRecordExporterBuilder builder = OtlpHttpLogRecordExporter.builder();
                endpoint.ifPresent(builder::setEndpoint);
                return builder.build();
            });
        }
    }
}
