/*
 * Declares the properties of the top-level telemetry configuration: the service name, the enabled
 * and global flags, the propagators, optional tracing, metrics and logging sections, and the
 * resulting SDK and OpenTelemetry instances.
 */
package io.helidon.telemetry.otelconfig;

import java.util.List;
import java.util.Optional;

import io.helidon.builder.api.Prototype;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.context.propagation.TextMapPropagator;
import io.opentelemetry.sdk.OpenTelemetrySdk;

/**
 * Blueprint of {@link OpenTelemetryConfig}.
 */
interface OpenTelemetryConfigBlueprint extends Prototype.Factory<HelidonOpenTelemetry> {
    String service();

    boolean enabled();

    boolean global();

    List<TextMapPropagator> propagators();

    Optional<OpenTelemetryTracingConfig> tracing();

    Optional<OpenTelemetryMetricsConfig> metrics();

    Optional<OpenTelemetryLoggingConfig> logging();

    /**
     * The build decorator sets this to the SDK when enabled and to a no-op instance otherwise,
     * unless a value was given directly.
     */
    OpenTelemetry openTelemetry();

    OpenTelemetrySdk openTelemetrySdk();
}
