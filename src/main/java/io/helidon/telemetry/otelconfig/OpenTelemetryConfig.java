package io.helidon.telemetry.otelconfig;

import io.helidon.builder.api.Prototype;
import io.helidon.common.Errors;
import io.helidon.common.Generated;
import io.helidon.config.Config;
import io.helidon.config.ConfigBuilderSupport;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.context.propagation.TextMapPropagator;
import io.opentelemetry.sdk.OpenTelemetrySdk;
import io.opentelemetry.sdk.OpenTelemetrySdkBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A subset of config-driven and programmatically-driven OpenTelemetry configuration exposed for this
 * OpenTelemetry Helidon component.
 */
@Generated(value = "io.helidon.builder.codegen.BuilderCodegen", trigger = "io.helidon.telemetry.otelconfig.OpenTelemetryConfigBlueprint")
public interface OpenTelemetryConfig extends OpenTelemetryConfigBlueprint, Prototype.Api {

    /**
     * A builder of {@code OpenTelemetryConfig} instances.
     *
     * @return the builder
     */
    static Builder builder() {
        return new Builder();
    }

    /**
     * Updates the builder with the specified current state.
     *
     * @param instance the current state to use to update the builder
     * @return updated builder
     * @see #builder()
     */
    static Builder builder(OpenTelemetryConfig instance) {
        return builder().from(instance);
    }

    /**
     * Creates a new {@link OpenTelemetryConfig} instance based on the provided {@link Config}.
     *
     * @param config config to use to create OpenTelemetryConfig
     * @return a new OpenTelemetryConfig instance
     */
    static OpenTelemetryConfig create(Config config) {
        return builder().config(config).buildPrototype();
    }

    /**
     * Creates a new {@link OpenTelemetryConfig} instance based on the provided {@link Config}.
     *
     * @param config config to use to create OpenTelemetryConfig
     * @return a new OpenTelemetryConfig instance
     * @deprecated Use the version that accepts {@link Config} instead
     */
    @Deprecated
    static OpenTelemetryConfig create(io.helidon.common.config.Config config) {
        return create(Config.config(config));
    }

    /**
     * Creates a new {@link OpenTelemetryConfig} instance with only the defaults in effect.
     *
     * @return a new OpenTelemetryConfig instance
     */
    static OpenTelemetryConfig create() {
        return builder().buildPrototype();
    }

    /**
     * A builder of {@code OpenTelemetryConfig} instances.
     */
    class Builder extends BuilderBase<Builder, OpenTelemetryConfig>
            implements io.helidon.common.Builder<Builder, HelidonOpenTelemetry> {

        private Builder() {
        }

        @Override
        public OpenTelemetryConfig buildPrototype() {
            preBuildPrototype();
            validatePrototype();
            return new BuilderBase.OpenTelemetryConfigImpl(this);
        }

        @Override
        public HelidonOpenTelemetry build() {
            return HelidonOpenTelemetry.create(buildPrototype());
        }
    }

    /**
     * A builder for instances of {@code OpenTelemetryConfig}.
     *
     * @param <BUILDER>     the (sub)type of the builder
     * @param <PROTOTYPE>   the (sub)type of the prototype instances built by this class
     */
    abstract class BuilderBase<
            BUILDER extends BuilderBase<BUILDER, PROTOTYPE>,
            PROTOTYPE extends OpenTelemetryConfig>
            implements ConfigBuilderSupport.ConfiguredBuilder<BUILDER, PROTOTYPE> {

        private final List<TextMapPropagator> propagators = new ArrayList<>(ContextPropagationType.DEFAULT_PROPAGATORS);

        private boolean isPropagatorsMutated;

        private boolean enabled = true;

        private boolean global = true;

        private Config config;
        private OpenTelemetry openTelemetry;
        private OpenTelemetryLoggingConfig logging;
        private OpenTelemetryMetricsConfig metrics;
        private OpenTelemetrySdk openTelemetrySdk;
        private OpenTelemetryTracingConfig tracing;
        private String service;

        /**
         * Constructor accessible by subclasses only.
         */
        protected BuilderBase() {
        }

        /**
         * Process the provided prototype instance, assigning field values.
         *
         * @param prototype the prototype instance to use to update this builder
         * @return updated builder
         */
        public BUILDER from(OpenTelemetryConfig prototype) {
            service(prototype.service());
            enabled(prototype.enabled());
            global(prototype.global());
            if (!isPropagatorsMutated) {
                this.propagators.clear();
            }
            addPropagators(prototype.propagators());
            tracing(prototype.tracing());
            metrics(prototype.metrics());
            logging(prototype.logging());
            openTelemetry(prototype.openTelemetry());
            openTelemetrySdk(prototype.openTelemetrySdk());
            return self();
        }

        /**
         * Process the provided builder, assigning field values.
         *
         * @param builder the builder to use to update this instance
         * @return updated builder
         */
        public BUILDER from(BuilderBase<?, ?> builder) {
            builder.service().ifPresent(this::service);
            enabled(builder.enabled());
            global(builder.global());
            if (isPropagatorsMutated) {
                if (builder.isPropagatorsMutated) {
                    addPropagators(builder.propagators());
                }
            } else {
                propagators(builder.propagators());
            }
            builder.tracing().ifPresent(this::tracing);
            builder.metrics().ifPresent(this::metrics);
            builder.logging().ifPresent(this::logging);
            builder.openTelemetry().ifPresent(this::openTelemetry);
            builder.openTelemetrySdk().ifPresent(this::openTelemetrySdk);
            this.config = builder.config().map(Config::config).orElse(this.config);
            return self();
        }

        /**
         * Update this builder with config properties specified in the provided config object.
         *
         * @param config config with properties that this method maps to those defined for this set of beans
         * @return updated builder
         * @deprecated Use the version that accepts {@link Config} instead
         */
        @Override
        @Deprecated
        public BUILDER config(io.helidon.common.config.Config config) {
            return config(Config.config(config));
        }

        @Override
        public BUILDER config(Config config) {
            Objects.requireNonNull(config);
            this.config = config;
            config.get("service").asString().ifPresent(this::service);
            config.get("enabled").asBoolean().ifPresent(this::enabled);
            config.get("global").asBoolean().ifPresent(this::global);
            config.get("propagators").as(OpenTelemetryConfigSupport.CustomMethods::createPropagators).ifPresent(this::propagators);
            config.get("signals.tracing").as(OpenTelemetryTracingConfig::create).ifPresent(this::tracing);
            config.get("signals.metrics").as(OpenTelemetryMetricsConfig::create).ifPresent(this::metrics);
            config.get("signals.logging").as(OpenTelemetryLoggingConfig::create).ifPresent(this::logging);
            return self();
        }

        /**
         * The name of your service which helps disambiguate its telemetry from that of other (possibly many other) services.
         *
         * @param service the service name
         * @return updated builder
         */
        public BUILDER service(String service) {
            Objects.requireNonNull(service);
            this.service = service;
            return self();
        }

        /**
         * Whether to enable (versus disable) telemetry.
         *
         * @param enabled may be true if telemetry is to be enabled; otherwise false
         * @return updated builder
         */
        public BUILDER enabled(boolean enabled) {
            this.enabled = enabled;
            return self();
        }

        /**
         * Whether the OpenTelemetry instance managed by this {@code HelidonOpenTelemetry} will be registered to be the global
         * instance available via {@code GlobalOpenTelemetry.get()}.
         *
         * @param global may be true if this service's OpenTelemetry instance is to be made globally available
         * @return updated builder
         */
        public BUILDER global(boolean global) {
            this.global = global;
            return self();
        }

        /**
         * Supports empting the default set of context propagators so the {@link #addPropagators} and
         * {@link #addPropagator} can start afresh.
         *
         * @return updated builder
         */
        public BUILDER clearPropagators() {
            isPropagatorsMutated = true;
            propagators.clear();
            return self();
        }

        /**
         * Completely replaces any defaults for context propagators or any others added previously.
         *
         * @param propagators the set of propagators to enable
         * @return updated builder
         */
        public BUILDER propagators(List<? extends TextMapPropagator> propagators) {
            Objects.requireNonNull(propagators);
            isPropagatorsMutated = true;
            this.propagators.clear();
            this.propagators.addAll(propagators);
            return self();
        }

        /**
         * Adds the specified propagators to any existing ones in the set.
         *
         * @param propagators the propagators to add
         * @return updated builder
         */
        public BUILDER addPropagators(List<? extends TextMapPropagator> propagators) {
            Objects.requireNonNull(propagators);
            isPropagatorsMutated = true;
            this.propagators.addAll(propagators);
            return self();
        }

        /**
         * Adds the specified propagator to the set of existing propagators.
         *
         * @param propagator the propagator to add
         * @return updated builder
         */
        public BUILDER addPropagator(TextMapPropagator propagator) {
            Objects.requireNonNull(propagator);
            this.propagators.add(propagator);
            isPropagatorsMutated = true;
            return self();
        }

        /**
         * Resets the {@link OpenTelemetryTracingConfig tracing configuration} for this instance.
         *
         * @return updated builder
         */
        public BUILDER clearTracing() {
            tracing = null;
            return self();
        }

        /**
         * Describes the tracing configuration.
         *
         * @param tracing tracing configuration
         * @return updated builder
         */
        public BUILDER tracing(OpenTelemetryTracingConfig tracing) {
            Objects.requireNonNull(tracing);
            this.tracing = tracing;
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting tracing-related values.
         *
         * @param consumer the {@code Consumer} to handle the incrementally-built tracing config builder
         * @return updated builder
         */
        public BUILDER tracing(Consumer<OpenTelemetryTracingConfig.Builder> consumer) {
            Objects.requireNonNull(consumer);
            OpenTelemetryTracingConfig.Builder builder = OpenTelemetryTracingConfig.builder();
            consumer.accept(builder);
            tracing(builder.build());
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting tracing-related values.
         *
         * @param supplier the {@code Supplier} to invoke to interactively obtain the tracing configuration
         * @return updated builder
         */
        public BUILDER tracing(Supplier<? extends OpenTelemetryTracingConfig> supplier) {
            Objects.requireNonNull(supplier);
            tracing(supplier.get());
            return self();
        }

        /**
         * Resets the {@link OpenTelemetryMetricsConfig metrics configuration} for this instance.
         *
         * @return updated builder
         */
        public BUILDER clearMetrics() {
            metrics = null;
            return self();
        }

        /**
         * Describes the metrics configuration.
         *
         * @param metrics metrics configuration
         * @return updated builder
         */
        public BUILDER metrics(OpenTelemetryMetricsConfig metrics) {
            Objects.requireNonNull(metrics);
            this.metrics = metrics;
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting metrics-related values.
         *
         * @param consumer the {@code Consumer} to handle the incrementally-built metrics config builder
         * @return updated builder
         */
        public BUILDER metrics(Consumer<OpenTelemetryMetricsConfig.Builder> consumer) {
            Objects.requireNonNull(consumer);
            OpenTelemetryMetricsConfig.Builder builder = OpenTelemetryMetricsConfig.builder();
            consumer.accept(builder);
            metrics(builder.build());
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting metrics-related values.
         *
         * @param supplier the {@code Supplier} to invoke to interactively obtain the metrics configuration
         * @return updated builder
         */
        public BUILDER metrics(Supplier<? extends OpenTelemetryMetricsConfig> supplier) {
            Objects.requireNonNull(supplier);
            metrics(supplier.get());
            return self();
        }

        /**
         * Resets the {@link OpenTelemetryLoggingConfig logging configuration} for this instance.
         *
         * @return updated builder
         */
        public BUILDER clearLogging() {
            logging = null;
            return self();
        }

        /**
         * Describes the logging configuration.
         *
         * @param logging logging configuration
         * @return updated builder
         */
        public BUILDER logging(OpenTelemetryLoggingConfig logging) {
            Objects.requireNonNull(logging);
            this.logging = logging;
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting logging-related values.
         *
         * @param consumer the {@code Consumer} to handle the incrementally-built logging config builder
         * @return updated builder
         */
        public BUILDER logging(Consumer<OpenTelemetryLoggingConfig.Builder> consumer) {
            Objects.requireNonNull(consumer);
            OpenTelemetryLoggingConfig.Builder builder = OpenTelemetryLoggingConfig.builder();
            consumer.accept(builder);
            logging(builder.build());
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting logging-related values.
         *
         * @param supplier the {@code Supplier} to invoke to interactively obtain the logging configuration
         * @return updated builder
         */
        public BUILDER logging(Supplier<? extends OpenTelemetryLoggingConfig> supplier) {
            Objects.requireNonNull(supplier);
            logging(supplier.get());
            return self();
        }

        /**
         * Assigns the OpenTelemetry instance to be managed by {@code HelidonOpenTelemetry}.
         *
         * @param openTelemetry OpenTelemetry instance
         * @return updated builder
         */
        public BUILDER openTelemetry(OpenTelemetry openTelemetry) {
            Objects.requireNonNull(openTelemetry);
            this.openTelemetry = openTelemetry;
            return self();
        }

        /**
         * Name of this service.
         *
         * @return the service name
         */
        public Optional<String> service() {
            return Optional.ofNullable(service);
        }

        /**
         * Indicates whether telemetry processing is enabled.
         *
         * @return true if we enabled; otherwise false
         */
        public boolean enabled() {
            return enabled;
        }

        /**
         * Indicates whether the OpenTelemetry instance signalled by this {@code OpenTelemetryConfig} should be configured as the
         * globally-available instance.
         *
         * @return {@code true} if the configured signals should be globally available; otherwise {@code false}
         */
        public boolean global() {
            return global;
        }

        /**
         * The list of configured context propagators.
         *
         * @return context propagators
         */
        public List<TextMapPropagator> propagators() {
            return propagators;
        }

        /**
         * Selected configuration attributes relevant for tracing support.
         *
         * @return tracing-related config
         */
        public Optional<OpenTelemetryTracingConfig> tracing() {
            return Optional.ofNullable(tracing);
        }

        /**
         * Selected configuration attributes relevant for metrics support.
         *
         * @return metrics-related config
         */
        public Optional<OpenTelemetryMetricsConfig> metrics() {
            return Optional.ofNullable(metrics);
        }

        /**
         * Selected configuration attributes relevant for logging support.
         *
         * @return logging-related config
         */
        public Optional<OpenTelemetryLoggingConfig> logging() {
            return Optional.ofNullable(logging);
        }

        /**
         * Provides the backing {@code OpenTelemetry} instance for this class, if one has been assigned.
         *
         * @return the backing OpenTelemetry instance
         */
        public Optional<OpenTelemetry> openTelemetry() {
            return Optional.ofNullable(openTelemetry);
        }

        @Override
        public String toString() {
            return "OpenTelemetryConfigBuilder{"
                    + "service=" + service + ","
                    + "enabled=" + enabled + ","
                    + "global=" + global + ","
                    + "propagators=" + propagators + ","
                    + "tracing=" + tracing + ","
                    + "metrics=" + metrics + ","
                    + "logging=" + logging + ","
                    + "openTelemetry=" + openTelemetry + ","
                    + "openTelemetrySdk=" + openTelemetrySdk + "}";
        }

        /**
         * Called from {@code buildPrototype} but before validation, to allow updating the builder state before checking
         * for validity.
         */
        protected void preBuildPrototype() {
            new OpenTelemetryConfigSupport.BuildDecorator().decorate(this);
        }

        /**
         * Called from {@code buildPrototype} to validate the builder state before building the prototype instance.
         */
        protected void validatePrototype() {
            var collector = Errors.collector();
            if (service == null) {
                collector.fatal(getClass(), "Property \"service\" must not be null, but not set");
            }
            if (openTelemetry == null) {
                collector.fatal(getClass(), "Property \"openTelemetry\" must not be null, but not set");
            }
            if (openTelemetrySdk == null) {
                collector.fatal(getClass(), "Property \"openTelemetrySdk\" must not be null, but not set");
            }
            collector.collect().checkValid();
        }

        /**
         * The {@link io.helidon.config.Config} instance set on the builder when it was loaded, if any; intended to be
         * used only for updating the builder if it was initialized from config.
         *
         * @return the config loaded into the builder
         */
        protected Optional<io.helidon.common.config.Config> config() {
            return Optional.ofNullable(config);
        }

        /**
         * Update tracing-related information from an optional source.
         *
         * @param tracing the optional tracing information to use when updating; can be empty
         * @return updated builder
         */
        BUILDER tracing(Optional<? extends OpenTelemetryTracingConfig> tracing) {
            Objects.requireNonNull(tracing);
            this.tracing = tracing.map(OpenTelemetryTracingConfig.class::cast).orElse(this.tracing);
            return self();
        }

        /**
         * Update metrics-related information from an optional source.
         *
         * @param metrics the optional metrics information to use when updating; can be empty
         * @return updated builder
         */
        BUILDER metrics(Optional<? extends OpenTelemetryMetricsConfig> metrics) {
            Objects.requireNonNull(metrics);
            this.metrics = metrics.map(OpenTelemetryMetricsConfig.class::cast).orElse(this.metrics);
            return self();
        }

        /**
         * Update logging-related information from an optional source.
         *
         * @param logging the optional logging information to use when updating; can be empty
         * @return updated builder
         */
        BUILDER logging(Optional<? extends OpenTelemetryLoggingConfig> logging) {
            Objects.requireNonNull(logging);
            this.logging = logging.map(OpenTelemetryLoggingConfig.class::cast).orElse(this.logging);
            return self();
        }

        /**
         * Provides the backing {@code OpenTelemetrySdk} instance for this class.
         *
         * @param openTelemetrySdk the underlying OpenTelemetry SDK instance
         * @return updated builder
         */
        BUILDER openTelemetrySdk(OpenTelemetrySdk openTelemetrySdk) {
            Objects.requireNonNull(openTelemetrySdk);
            this.openTelemetrySdk = openTelemetrySdk;
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting OpenTelemetrySDK-related values.
         *
         * @param consumer the {@code Consumer} to handle the incrementally-built OpenTelemetry SDK builder
         * @return updated builder
         */
        BUILDER openTelemetrySdk(Consumer<OpenTelemetrySdkBuilder> consumer) {
            Objects.requireNonNull(consumer);
            OpenTelemetrySdkBuilder builder = OpenTelemetrySdk.builder();
            consumer.accept(builder);
            openTelemetrySdk(builder.build());
            return self();
        }

        /**
         * Used for the fluent API to allow interactively setting OpenTelemetrySDK-related values.
         *
         * @param supplier the {@code Supplier} to provide the OpenTelemetry SDK instance
         * @return updated builder
         */
        BUILDER openTelemetrySdk(Supplier<? extends OpenTelemetrySdk> supplier) {
            Objects.requireNonNull(supplier);
            openTelemetrySdk(supplier.get());
            return self();
        }

        /**
         * The backing {@code OpenTelemetrySdk} instance. This is support for advanced use cases and should
         * generally not be used.
         *
         * @return the underlying OpenTelemetry SDK instance
         */
        Optional<OpenTelemetrySdk> openTelemetrySdk() {
            return Optional.ofNullable(openTelemetrySdk);
        }

        /**
         * Prototype implementation.
         */
        protected static class OpenTelemetryConfigImpl implements OpenTelemetryConfig, Supplier<HelidonOpenTelemetry> {

            private final boolean enabled;
            private final boolean global;
            private final List<TextMapPropagator> propagators;
            private final OpenTelemetry openTelemetry;
            private final OpenTelemetrySdk openTelemetrySdk;
            private final Optional<OpenTelemetryLoggingConfig> logging;
            private final Optional<OpenTelemetryMetricsConfig> metrics;
            private final Optional<OpenTelemetryTracingConfig> tracing;
            private final String service;

            /**
             * Regular constructor using a builder.
             *
             * @param builder the builder used to build this instance
             */
            @SuppressWarnings("unchecked")
            protected OpenTelemetryConfigImpl(OpenTelemetryConfig.BuilderBase<?, ?> builder) {
                service = builder.service().get();
                enabled = builder.enabled();
                global = builder.global();
                propagators = List.copyOf(builder.propagators());
                tracing = builder.tracing();
                metrics = builder.metrics();
                logging = builder.logging();
                openTelemetry = builder.openTelemetry().get();
                openTelemetrySdk = builder.openTelemetrySdk().get();
            }

            @Override
            public HelidonOpenTelemetry build() {
                return HelidonOpenTelemetry.create(this);
            }

            @Override
            public HelidonOpenTelemetry get() {
                return build();
            }

            @Override
            public String service() {
                return service;
            }

            @Override
            public boolean enabled() {
                return enabled;
            }

            @Override
            public boolean global() {
                return global;
            }

            @Override
            public List<TextMapPropagator> propagators() {
                return propagators;
            }

            @Override
            public Optional<OpenTelemetryTracingConfig> tracing() {
                return tracing;
            }

            @Override
            public Optional<OpenTelemetryMetricsConfig> metrics() {
                return metrics;
            }

            @Override
            public Optional<OpenTelemetryLoggingConfig> logging() {
                return logging;
            }

            @Override
            public OpenTelemetry openTelemetry() {
                return openTelemetry;
            }

            @Override
            public OpenTelemetrySdk openTelemetrySdk() {
                return openTelemetrySdk;
            }

            @Override
            public String toString() {
                return "OpenTelemetryConfig{"
                        + "service=" + service + ","
                        + "enabled=" + enabled + ","
                        + "global=" + global + ","
                        + "propagators=" + propagators + ","
                        + "tracing=" + tracing + ","
                        + "metrics=" + metrics + ","
                        + "logging=" + logging + ","
                        + "openTelemetry=" + openTelemetry + ","
                        + "openTelemetrySdk=" + openTelemetrySdk + "}";
            }

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof OpenTelemetryConfig other)) {
                    return false;
                }
                return Objects.equals(this.service, other.service())
                        && this.enabled == other.enabled()
                        && this.global == other.global()
                        && Objects.equals(this.propagators, other.propagators())
                        && Objects.equals(this.tracing, other.tracing())
                        && Objects.equals(this.metrics, other.metrics())
                        && Objects.equals(this.logging, other.logging())
                        && Objects.equals(this.openTelemetry, other.openTelemetry())
                        && Objects.equals(this.openTelemetrySdk, other.openTelemetrySdk());
            }

            @Override
            public int hashCode() {
                return Objects.hash(service,
                        enabled,
                        global,
                        propagators,
                        tracing,
                        metrics,
                        logging,
                        openTelemetry,
                        openTelemetrySdk);
            }
        }
    }

    /**
     * Assigns whether a Helidon service will register its OpenTelemetry signal provider as the global instance.
     *
     * @return if configured to do so
     */
    @Override
    boolean global();

    /**
     * Selected configuration attributes relevant for tracing support.
     *
     * @return tracing-related config
     */
    @Override
    Optional<OpenTelemetryTracingConfig> tracing();

    /**
     * Selected configuration attributes relevant for metrics support.
     *
     * @return metrics-related config
     */
    @Override
    Optional<OpenTelemetryMetricsConfig> metrics();

    /**
     * Selected configuration attributes relevant for logging support.
     *
     * @return logging-related config
     */
    @Override
    Optional<OpenTelemetryLoggingConfig> logging();

    /**
     * The backing {@code OpenTelemetry} instance.
     *
     * @return the backing OpenTelemetry instance
     */
    @Override
    OpenTelemetry openTelemetry();

    /**
     * The backing {@code OpenTelemetrySdk} instance. This is intended for advanced use cases where more
     * control over the various aspects of the construction of OpenTelemetry capabilities is needed.
     *
     * @return the underlying OpenTelemetry SDK instance
     */
    @Override
    OpenTelemetrySdk openTelemetrySdk();

    /**
     * Name of this service, typically same as for other telemetry (metrics, tracing, logging).
     *
     * @return the service name
     */
    @Override
    String service();

    /**
     * Assigns whether telemetry processing is enabled.
     *
     * @return true if we enabled; otherwise false
     */
    @Override
    boolean enabled();

    /**
     * The list of configured context propagators is exposed as read-only immutable list.
     *
     * @return context propagators
     */
    @Override
    List<TextMapPropagator> propagators();
}
