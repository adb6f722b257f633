package io.helidon.telemetry.otelconfig;

import io.helidon.builder.api.Prototype;
import io.helidon.common.Generated;
import io.helidon.config.Config;
import io.helidon.config.ConfigBuilderSupport;
import io.opentelemetry.sdk.trace.export.SpanExporter;

import java.util.Objects;

@Generated(value = "io.helidon.builder.codegen.BuilderCodegen", trigger = "io.helidon.telemetry.otelconfig.OpenTelemetryTracingConfigBlueprint")
public interface OpenTelemetryTracingConfig extends OpenTelemetryTracingConfigBlueprint, Prototype.Api {
    static Builder builder() {
        return new Builder();
    }

    static OpenTelemetryTracingConfig create(Config config) {
        return builder().config(config).buildPrototype();
    }

    class Builder extends BuilderBase<Builder, OpenTelemetryTracingConfig> implements io.helidon.common.Builder<Builder,OpenTelemetryTracingConfig> {
        private Builder() {
        }

        @Override
        public OpenTelemetryTracingConfig buildPrototype() {
            return new BuilderBase.OpenTelemetryTracingConfigImpl(this);
        }

        @Override
        public OpenTelemetryTracingConfig build() {
            return buildPrototype();
        }
    }

    @Override
    java.util.Map<String,io.opentelemetry.sdk.trace.export.SpanExporter> exporters();

    /**
     * Fluent API builder base for {@link io.helidon.telemetry.otelconfig.OpenTelemetryTracingConfig}.
     */
    abstract class BuilderBase<BUILDER extends BuilderBase<BUILDER, PROTOTYPE>, PROTOTYPE extends OpenTelemetryTracingConfig> implements ConfigBuilderSupport.ConfiguredBuilder<BUILDER, PROTOTYPE> {
        private final java.util.Map<String,io.opentelemetry.sdk.trace.export.SpanExporter> exporters = new java.util.LinkedHashMap<>();

        protected BuilderBase() {
        }

        /**
         * Update this builder from configuration.
         *
         * @param config configuration on the node of tracing configuration
         * @return modified builder instance
         */
        @Override
        public BUILDER config(Config config) {
            Objects.requireNonNull(config);
            config.get("exporters").asNodeList().ifPresent(nodes -> nodes.forEach(node -> exporters.put(node.get("name").asString().orElse(node.name()), node.as(io.helidon.telemetry.otelconfig.OpenTelemetryTracingConfigSupport.CustomMethods::createExporter).get())));
            return self();
        }

        /**
         * Programmatic support for assigned span exporters.
         *
         * @param exporters span exporters by name
         * @return updated builder instance
         */
        public BUILDER exporters(java.util.Map<String,? extends io.opentelemetry.sdk.trace.export.SpanExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.clear();
            this.exporters.putAll(exporters);
            return self();
        }

        /**
         * Programmatic support for assigned span exporters.
         *
         * @param exporters span exporters by name
         * @return updated builder instance
         */
        public BUILDER addExporters(java.util.Map<String,? extends io.opentelemetry.sdk.trace.export.SpanExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.putAll(exporters);
            return self();
        }

        /**
         * Programmatic support for assigned span exporters.
         *
         * @param key name of the exporter
         * @param exporter SpanExporter to assign
         * @return updated builder instance
         */
        public BUILDER putExporter(String key,
                                   io.opentelemetry.sdk.trace.export.SpanExporter exporter) {
            Objects.requireNonNull(key);
            Objects.requireNonNull(exporter);
            this.exporters.put(key, exporter);
            return self();
        }

        /**
         * Programmatic support for assigned span exporters.
         *
         * @return map of exporters by name
         */
        public java.util.Map<String,SpanExporter> exporters() {
            return exporters;
        }

        @Override
        public String toString() {
            return "OpenTelemetryTracingConfigBuilder{"
                      + "exporters=" + exporters
                  + "}";
        }

        /**
         * Implementation of the prototyped blueprint interface.
         */
        protected static class OpenTelemetryTracingConfigImpl implements OpenTelemetryTracingConfig {
            private final java.util.Map<String,io.opentelemetry.sdk.trace.export.SpanExporter> exporters;

            protected OpenTelemetryTracingConfigImpl(OpenTelemetryTracingConfig.BuilderBase<?,?> builder) {
                this.exporters = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(builder.exporters()));
            }

            @Override
            public java.util.Map<String,io.opentelemetry.sdk.trace.export.SpanExporter> exporters() {
                return exporters;
            }

            @Override
            public String toString() {
                return "OpenTelemetryTracingConfig"
                           + "{exporters=" + exporters
                           + "}";
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof OpenTelemetryTracingConfig other)) {
                    return false;
                }
                return Objects.equals(exporters, other.exporters());
            }

            @Override
            public int hashCode() {
                return Objects.hash(exporters);
            }

        }
    }

}
