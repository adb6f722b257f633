package io.helidon.telemetry.otelconfig;

import java.util.List;
import java.util.function.Supplier;

import io.opentelemetry.api.baggage.propagation.W3CBaggagePropagator;
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator;
import io.opentelemetry.context.propagation.TextMapPropagator;
import io.opentelemetry.extension.trace.propagation.B3Propagator;
import io.opentelemetry.extension.trace.propagation.JaegerPropagator;
import io.opentelemetry.extension.trace.propagation.OtTracePropagator;

/**
 * Context propagators by the names that OpenTelemetry gives them.
 */
public enum ContextPropagationType {
    TRACE_CONTEXT("tracecontext", W3CTraceContextPropagator::getInstance),
    BAGGAGE("baggage", W3CBaggagePropagator::getInstance),
    B3("b3", B3Propagator::injectingSingleHeader),
    B3_MULTI("b3multi", B3Propagator::injectingMultiHeaders),
    JAEGER("jaeger", JaegerPropagator::getInstance),
    OT_TRACE("ottrace", OtTracePropagator::getInstance);

    /**
     * Propagators in effect unless others are set: trace context and baggage.
     */
    public static final List<TextMapPropagator> DEFAULT_PROPAGATORS = List.of(TRACE_CONTEXT.propagator(),
                                                                              BAGGAGE.propagator());

    private final String propagatorName;
    private final Supplier<TextMapPropagator> propagator;

    ContextPropagationType(String propagatorName, Supplier<TextMapPropagator> propagator) {
        this.propagatorName = propagatorName;
        this.propagator = propagator;
    }

    /**
     * The type of the given propagator name.
     *
     * @param propagatorName name such as {@code tracecontext} or {@code b3}
     * @return the matching type
     * @throws IllegalArgumentException if no type has that name
     */
    public static ContextPropagationType from(String propagatorName) {
        for (ContextPropagationType type : values()) {
            if (type.propagatorName.equals(propagatorName)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown context propagator: " + propagatorName);
    }

    /**
     * The propagator of this type.
     *
     * @return the propagator
     */
    public TextMapPropagator propagator() {
        return propagator.get();
    }
}
