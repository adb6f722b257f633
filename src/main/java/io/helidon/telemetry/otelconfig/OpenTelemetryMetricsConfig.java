package io.helidon.telemetry.otelconfig;

import io.helidon.builder.api.Prototype;
import io.helidon.common.Errors;
import io.helidon.common.Generated;
import io.helidon.config.Config;
import io.helidon.config.ConfigBuilderSupport;
import io.opentelemetry.api.common.AttributesBuilder;
import io.opentelemetry.sdk.metrics.InstrumentSelector;
import io.opentelemetry.sdk.metrics.View;
import io.opentelemetry.sdk.metrics.export.MetricExporter;
import io.opentelemetry.sdk.metrics.export.MetricReader;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

@Generated(value = "io.helidon.builder.codegen.BuilderCodegen", trigger = "io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigBlueprint")
public interface OpenTelemetryMetricsConfig extends OpenTelemetryMetricsConfigBlueprint, Prototype.Api {
    static Builder builder() {
        return new Builder();
    }

    static Builder builder(OpenTelemetryMetricsConfig instance) {
        return builder().from(instance);
    }

    static OpenTelemetryMetricsConfig create(Config config) {
        return builder().config(config).buildPrototype();
    }

    @Deprecated
    static OpenTelemetryMetricsConfig create(io.helidon.common.config.Config config) {
        return create(Config.config(config));
    }

    static OpenTelemetryMetricsConfig create() {
        return builder().buildPrototype();
    }

    class Builder extends BuilderBase<Builder, OpenTelemetryMetricsConfig> implements io.helidon.common.Builder<Builder,OpenTelemetryMetricsConfig> {
        private Builder() {
        }

        @Override
        public OpenTelemetryMetricsConfig buildPrototype() {
            preBuildPrototype();
            validatePrototype();
            return new BuilderBase.OpenTelemetryMetricsConfigImpl(this);
        }

        @Override
        public OpenTelemetryMetricsConfig build() {
            return buildPrototype();
        }
    }

    @Override
    java.util.List<io.opentelemetry.sdk.metrics.export.MetricReader> readers();
    @Override
    java.util.List<MetricReaderConfig> readerConfigs();
    @Override
    java.util.Map<String,io.opentelemetry.sdk.metrics.export.MetricExporter> exporters();
    @Override
    java.util.Optional<io.opentelemetry.api.common.AttributesBuilder> attributes();
    @Override
    java.util.List<io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations();
    @Override
    io.helidon.telemetry.otelconfig.MetricsBuilderInfo metricsBuilderInfo();

    /**
     * Fluent API builder base for {@link io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfig}.
     */
    abstract class BuilderBase<BUILDER extends BuilderBase<BUILDER, PROTOTYPE>, PROTOTYPE extends OpenTelemetryMetricsConfig> implements ConfigBuilderSupport.ConfiguredBuilder<BUILDER, PROTOTYPE> {
        private final java.util.List<io.helidon.telemetry.otelconfig.MetricReaderConfig> readerConfigs = new java.util.ArrayList<>();
        private final java.util.List<io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations = new java.util.ArrayList<>();
        private final java.util.List<io.opentelemetry.sdk.metrics.export.MetricReader> readers = new java.util.ArrayList<>();

        private AttributesBuilder attributes;

        private boolean isExportersMutated;
        private boolean isReaderConfigsMutated;
        private boolean isReadersMutated;
        private boolean isViewRegistrationsMutated;
        private io.helidon.config.Config config;
        private java.util.Map<String,io.opentelemetry.sdk.metrics.export.MetricExporter> exporters = new java.util.LinkedHashMap<>();
        private io.helidon.telemetry.otelconfig.MetricsBuilderInfo metricsBuilderInfo;

        protected BuilderBase() {
        }

        @SuppressWarnings("unchecked")
        public BUILDER from(OpenTelemetryMetricsConfig prototype) {
            if (!isReadersMutated) {
                readers.clear();
            }
            addReaders(prototype.readers());
            if (!isReaderConfigsMutated) {
                readerConfigs.clear();
            }
            addReaderConfigs(prototype.readerConfigs());
            if (!isExportersMutated) {
                exporters.clear();
            }
            addExporters(prototype.exporters());
            attributes(prototype.attributes());
            if (!isViewRegistrationsMutated) {
                viewRegistrations.clear();
            }
            addViewRegistrations(prototype.viewRegistrations());
            metricsBuilderInfo(prototype.metricsBuilderInfo());
            return (BUILDER) this;
        }

        @SuppressWarnings("unchecked")
        public BUILDER from(BuilderBase<?,?> builder) {
            if (isReadersMutated) {
                if (builder.isReadersMutated) {
                    addReaders(builder.readers());
                }
            } else {
                readers(builder.readers());
            }
            if (isReaderConfigsMutated) {
                if (builder.isReaderConfigsMutated) {
                    addReaderConfigs(builder.readerConfigs());
                }
            } else {
                readerConfigs(builder.readerConfigs());
            }
            if (isExportersMutated) {
                if (builder.isExportersMutated) {
                    addExporters(builder.exporters());
                }
            } else {
                exporters(builder.exporters());
            }
            builder.attributes().ifPresent(this::attributes);
            if (isViewRegistrationsMutated) {
                if (builder.isViewRegistrationsMutated) {
                    addViewRegistrations(builder.viewRegistrations());
                }
            } else {
                viewRegistrations(builder.viewRegistrations());
            }
            builder.metricsBuilderInfo().ifPresent(this::metricsBuilderInfo);
            config = builder.config().map(io.helidon.config.Config::config).orElse(config);
            return (BUILDER) this;
        }

        /**
         * Register a {@link View} for the instruments matched by the given {@link InstrumentSelector}.
         *
         * @param instrumentSelector the instrument selector
         * @param view               the aggregation view
         * @return updated builder instance
         */
        public BUILDER registerView(InstrumentSelector instrumentSelector,
                                    View view) {
            io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods.registerView(this,
                    instrumentSelector,
                    view);
            return (BUILDER) this;
        }

        /**
         * Register a metric reader explicitly.
         *
         * @param metricReader the metric reader
         * @return updated builder instance
         */
        public BUILDER registerMetricReader(MetricReader metricReader) {
            io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods.registerMetricReader(this,
                    metricReader);
            return (BUILDER) this;
        }

        /**
         * Update this builder from configuration.
         *
         * @param config configuration on the node of metrics configuration
         * @return modified builder instance
         */
        @Override
        @Deprecated
        public BUILDER config(io.helidon.common.config.Config config) {
            return config(Config.config(config));
        }

        /**
         * Update this builder from configuration.
         *
         * @param config configuration on the node of metrics configuration
         * @return modified builder instance
         */
        @Override
        public BUILDER config(Config config) {
            Objects.requireNonNull(config);
            this.config = config;
            config.get("readers").asList(io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods::createMetricReaderConfig).ifPresent(this::readerConfigs);
            config.get("exporters").asNodeList().ifPresent(nodes -> nodes.forEach(node -> exporters.put(node.get("name").asString().orElse(node.name()), node.as(io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods::createExporter).get())));
            config.get("attributes").as(io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods::createAttributesBuilder).ifPresent(this::attributes);
            config.get("views").asList(io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.CustomMethods::createViewRegistration).ifPresent(this::viewRegistrations);
            return (BUILDER) this;
        }

        /**
         * Clear all explicitly assigned {@link io.opentelemetry.sdk.metrics.export.MetricReader}s.
         *
         * @return updated builder instance
         * @see #readerConfigs
         * @see #exporters
         */
        public BUILDER clearReaders() {
            isReadersMutated = true;
            this.readers.clear();
            return (BUILDER) this;
        }

        /**
         * Explicitly assigned {@link io.opentelemetry.sdk.metrics.export.MetricReader}s, replacing any already set.
         *
         * @param readers list of readers
         * @return updated builder instance
         * @see #readerConfigs
         * @see #exporters
         */
        public BUILDER readers(java.util.List<? extends io.opentelemetry.sdk.metrics.export.MetricReader> readers) {
            Objects.requireNonNull(readers);
            isReadersMutated = true;
            this.readers.clear();
            this.readers.addAll(readers);
            return (BUILDER) this;
        }

        /**
         * Add explicitly assigned {@link io.opentelemetry.sdk.metrics.export.MetricReader}s.
         *
         * @param readers list of readers
         * @return updated builder instance
         * @see #readerConfigs
         * @see #exporters
         */
        public BUILDER addReaders(java.util.List<? extends io.opentelemetry.sdk.metrics.export.MetricReader> readers) {
            Objects.requireNonNull(readers);
            isReadersMutated = true;
            this.readers.addAll(readers);
            return (BUILDER) this;
        }

        /**
         * Add an explicitly assigned {@link io.opentelemetry.sdk.metrics.export.MetricReader}.
         *
         * @param reader reader to add
         * @return updated builder instance
         * @see #readerConfigs
         * @see #exporters
         */
        public BUILDER addReader(io.opentelemetry.sdk.metrics.export.MetricReader reader) {
            Objects.requireNonNull(reader);
            this.readers.add(reader);
            isReadersMutated = true;
            return (BUILDER) this;
        }

        /**
         * Programmatic support for assigned metric exporters.
         *
         * @param exporters metric exporters by name
         * @return updated builder instance
         */
        public BUILDER exporters(java.util.Map<String,? extends io.opentelemetry.sdk.metrics.export.MetricExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.clear();
            this.exporters.putAll(exporters);
            isExportersMutated = true;
            return (BUILDER) this;
        }

        /**
         * Programmatic support for assigned metric exporters.
         *
         * @param exporters metric exporters by name
         * @return updated builder instance
         */
        public BUILDER addExporters(java.util.Map<String,? extends io.opentelemetry.sdk.metrics.export.MetricExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.putAll(exporters);
            isExportersMutated = true;
            return (BUILDER) this;
        }

        /**
         * Programmatic support for assigned metric exporters.
         *
         * @param key name of the exporter
         * @param exporter MetricExporter to assign
         * @return updated builder instance
         */
        public BUILDER putExporter(String key,
                                   io.opentelemetry.sdk.metrics.export.MetricExporter exporter) {
            Objects.requireNonNull(key);
            Objects.requireNonNull(exporter);
            this.exporters.put(key, exporter);
            isExportersMutated = true;
            return (BUILDER) this;
        }

        /**
         * Clear the attributes.
         *
         * @return updated builder instance
         */
        public BUILDER clearAttributes() {
            this.attributes = null;
            return (BUILDER) this;
        }

        /**
         * Attributes builder.
         *
         * @param attributes attributes to associate
         * @return updated builder instance
         */
        public BUILDER attributes(AttributesBuilder attributes) {
            Objects.requireNonNull(attributes);
            this.attributes = attributes;
            return (BUILDER) this;
        }

        /**
         * Explicitly assigned {@link io.opentelemetry.sdk.metrics.export.MetricReader}s.
         *
         * @return list of readers
         * @see #readerConfigs
         * @see #exporters
         */
        public java.util.List<MetricReader> readers() {
            return readers;
        }

        /**
         * Programmatic support for assigned metric exporters.
         *
         * @return map of exporters by name
         */
        public java.util.Map<String,MetricExporter> exporters() {
            return exporters;
        }

        /**
         * Attributes builder.
         *
         * @return attributes to associate
         */
        public Optional<AttributesBuilder> attributes() {
            return Optional.ofNullable(attributes);
        }

        @Override
        public String toString() {
            return "OpenTelemetryMetricsConfigBuilder{"
                      + "readers=" + readers + ","
                      + "readerConfigs=" + readerConfigs + ","
                      + "exporters=" + exporters + ","
                      + "attributes=" + attributes + ","
                      + "viewRegistrations=" + viewRegistrations + ","
                      + "metricsBuilderInfo=" + metricsBuilderInfo
                  + "}";
        }

        /**
         * Validate required properties and/or property combinations before build.
         */
        protected void validatePrototype() {
            Errors.Collector collector = Errors.collector();
            if (metricsBuilderInfo == null) {
                collector.fatal(getClass(), "Property \"metricsBuilderInfo\" must not be null, but not set");
            }
            collector.collect().checkValid();
        }

        /**
         * Invoked before validation and construction of the prototype.
         */
        protected void preBuildPrototype() {
            new io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.BuilderDecorator().decorate(this);
        }

        /**
         * Configuration node associated with OpenTelemetryMetricsConfig.
         *
         * @return the config supplying properties
         */
        protected java.util.Optional<io.helidon.common.config.Config> config() {
            return Optional.ofNullable(config);
        }

        BUILDER clearReaderConfigs() {
            this.isReaderConfigsMutated = true;
            this.readerConfigs.clear();
            return (BUILDER) this;
        }

        BUILDER readerConfigs(java.util.List<? extends MetricReaderConfig> readerConfigs) {
            Objects.requireNonNull(readerConfigs);
            this.isReaderConfigsMutated = true;
            this.readerConfigs.clear();
            this.readerConfigs.addAll(readerConfigs);
            return (BUILDER) this;
        }

        BUILDER addReaderConfigs(java.util.List<? extends MetricReaderConfig> readerConfigs) {
            Objects.requireNonNull(readerConfigs);
            this.isReaderConfigsMutated = true;
            this.readerConfigs.addAll(readerConfigs);
            return (BUILDER) this;
        }

        BUILDER addReaderConfig(MetricReaderConfig readerConfig) {
            Objects.requireNonNull(readerConfig);
            this.readerConfigs.add(readerConfig);
            this.isReaderConfigsMutated = true;
            return (BUILDER) this;
        }

        @SuppressWarnings("unchecked")
        BUILDER addReaderConfig(Consumer<MetricReaderConfig.Builder> consumer) {
            Objects.requireNonNull(consumer);
            MetricReaderConfig.Builder builder = MetricReaderConfig.builder();
            consumer.accept(builder);
            addReaderConfig(builder.build());
            return (BUILDER) this;
        }

        @SuppressWarnings("unchecked")
        BUILDER attributes(Optional<? extends AttributesBuilder> attributes) {
            Objects.requireNonNull(attributes);
            this.attributes = attributes.map(AttributesBuilder.class::cast).orElse(this.attributes);
            return (BUILDER) this;
        }

        BUILDER clearViewRegistrations() {
            this.isViewRegistrationsMutated = true;
            this.viewRegistrations.clear();
            return (BUILDER) this;
        }

        BUILDER viewRegistrations(java.util.List<? extends io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations) {
            Objects.requireNonNull(viewRegistrations);
            this.isViewRegistrationsMutated = true;
            this.viewRegistrations.clear();
            this.viewRegistrations.addAll(viewRegistrations);
            return (BUILDER) this;
        }

        BUILDER addViewRegistrations(java.util.List<? extends io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations) {
            Objects.requireNonNull(viewRegistrations);
            this.isViewRegistrationsMutated = true;
            this.viewRegistrations.addAll(viewRegistrations);
            return (BUILDER) this;
        }

        BUILDER metricsBuilderInfo(MetricsBuilderInfo metricsBuilderInfo) {
            Objects.requireNonNull(metricsBuilderInfo);
            this.metricsBuilderInfo = metricsBuilderInfo;
            return (BUILDER) this;
        }

        java.util.List<MetricReaderConfig> readerConfigs() {
            return readerConfigs;
        }

        java.util.List<io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations() {
            return viewRegistrations;
        }

        Optional<MetricsBuilderInfo> metricsBuilderInfo() {
            return Optional.ofNullable(metricsBuilderInfo);
        }

        /**
         * Implementation of the prototyped blueprint interface.
         */
        protected static class OpenTelemetryMetricsConfigImpl implements OpenTelemetryMetricsConfig {
            private final java.util.List<MetricReaderConfig> readerConfigs;
            private final java.util.List<io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations;
            private final java.util.List<io.opentelemetry.sdk.metrics.export.MetricReader> readers;
            private final java.util.Map<String,io.opentelemetry.sdk.metrics.export.MetricExporter> exporters;
            private final io.helidon.telemetry.otelconfig.MetricsBuilderInfo metricsBuilderInfo;
            private final Optional<AttributesBuilder> attributes;

            protected OpenTelemetryMetricsConfigImpl(OpenTelemetryMetricsConfig.BuilderBase<?,?> builder) {
                this.readers = List.copyOf(builder.readers());
                this.readerConfigs = List.copyOf(builder.readerConfigs());
                this.exporters = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(builder.exporters()));
                this.attributes = builder.attributes();
                this.viewRegistrations = List.copyOf(builder.viewRegistrations());
                this.metricsBuilderInfo = builder.metricsBuilderInfo().get();
            }

            @Override
            public java.util.List<io.opentelemetry.sdk.metrics.export.MetricReader> readers() {
                return readers;
            }

            @Override
            public java.util.List<MetricReaderConfig> readerConfigs() {
                return readerConfigs;
            }

            @Override
            public java.util.Map<String,io.opentelemetry.sdk.metrics.export.MetricExporter> exporters() {
                return exporters;
            }

            @Override
            public Optional<AttributesBuilder> attributes() {
                return attributes;
            }

            @Override
            public java.util.List<io.helidon.telemetry.otelconfig.OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations() {
                return viewRegistrations;
            }

            @Override
            public io.helidon.telemetry.otelconfig.MetricsBuilderInfo metricsBuilderInfo() {
                return metricsBuilderInfo;
            }

            @Override
            public String toString() {
                return "OpenTelemetryMetricsConfig"
                           + "{readers=" + readers + ","
                           + "readerConfigs=" + readerConfigs + ","
                           + "exporters=" + exporters + ","
                           + "attributes=" + attributes + ","
                           + "viewRegistrations=" + viewRegistrations + ","
                           + "metricsBuilderInfo=" + metricsBuilderInfo
                           + "}";
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof OpenTelemetryMetricsConfig other)) {
                    return false;
                }
                return Objects.equals(readers, other.readers())
                           && Objects.equals(readerConfigs, other.readerConfigs())
                           && Objects.equals(exporters, other.exporters())
                           && Objects.equals(attributes, other.attributes())
                           && Objects.equals(viewRegistrations, other.viewRegistrations())
                           && Objects.equals(metricsBuilderInfo, other.metricsBuilderInfo());
            }

            @Override
            public int hashCode() {
                return Objects.hash(readers, readerConfigs, exporters, attributes, viewRegistrations, metricsBuilderInfo);
            }

        }
    }

}
