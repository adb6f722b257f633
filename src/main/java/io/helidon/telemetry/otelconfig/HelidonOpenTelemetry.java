package io.helidon.telemetry.otelconfig;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.OpenTelemetry;

/**
 * Manages the OpenTelemetry instance built from an {@link OpenTelemetryConfig}.
 */
public final class HelidonOpenTelemetry {
    private final OpenTelemetryConfig prototype;

    private HelidonOpenTelemetry(OpenTelemetryConfig prototype) {
        this.prototype = prototype;
        if (prototype.global()) {
            GlobalOpenTelemetry.set(prototype.openTelemetry());
        }
    }

    /**
     * Creates the runtime object, registering its OpenTelemetry as the global instance if so configured.
     *
     * @param prototype the configuration
     * @return the runtime object
     */
    public static HelidonOpenTelemetry create(OpenTelemetryConfig prototype) {
        return new HelidonOpenTelemetry(prototype);
    }

    /**
     * The configuration this instance was made from.
     *
     * @return the configuration
     */
    public OpenTelemetryConfig prototype() {
        return prototype;
    }

    /**
     * The configured OpenTelemetry instance.
     *
     * @return the OpenTelemetry instance
     */
    public OpenTelemetry openTelemetry() {
        return prototype.openTelemetry();
    }
}
