package io.helidon.telemetry.otelconfig;

import io.helidon.builder.api.Prototype;
import io.helidon.common.Generated;
import io.helidon.config.Config;
import io.helidon.config.ConfigBuilderSupport;
import io.opentelemetry.sdk.logs.export.LogRecordExporter;

import java.util.Objects;

@Generated(value = "io.helidon.builder.codegen.BuilderCodegen", trigger = "io.helidon.telemetry.otelconfig.OpenTelemetryLoggingConfigBlueprint")
public interface OpenTelemetryLoggingConfig extends OpenTelemetryLoggingConfigBlueprint, Prototype.Api {
    static Builder builder() {
        return new Builder();
    }

    static OpenTelemetryLoggingConfig create(Config config) {
        return builder().config(config).buildPrototype();
    }

    class Builder extends BuilderBase<Builder, OpenTelemetryLoggingConfig> implements io.helidon.common.Builder<Builder,OpenTelemetryLoggingConfig> {
        private Builder() {
        }

        @Override
        public OpenTelemetryLoggingConfig buildPrototype() {
            return new BuilderBase.OpenTelemetryLoggingConfigImpl(this);
        }

        @Override
        public OpenTelemetryLoggingConfig build() {
            return buildPrototype();
        }
    }

    @Override
    java.util.Map<String,io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters();

    /**
     * Fluent API builder base for {@link io.helidon.telemetry.otelconfig.OpenTelemetryLoggingConfig}.
     */
    abstract class BuilderBase<BUILDER extends BuilderBase<BUILDER, PROTOTYPE>, PROTOTYPE extends OpenTelemetryLoggingConfig> implements ConfigBuilderSupport.ConfiguredBuilder<BUILDER, PROTOTYPE> {
        private final java.util.Map<String,io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters = new java.util.LinkedHashMap<>();

        protected BuilderBase() {
        }

        /**
         * Update this builder from configuration.
         *
         * @param config configuration on the node of logging configuration
         * @return modified builder instance
         */
        @Override
        public BUILDER config(Config config) {
            Objects.requireNonNull(config);
            config.get("exporters").asNodeList().ifPresent(nodes -> nodes.forEach(node -> exporters.put(node.get("name").asString().orElse(node.name()), node.as(io.helidon.telemetry.otelconfig.OpenTelemetryLoggingConfigSupport.CustomMethods::createExporter).get())));
            return self();
        }

        /**
         * Programmatic support for assigned log record exporters.
         *
         * @param exporters log record exporters by name
         * @return updated builder instance
         */
        public BUILDER exporters(java.util.Map<String,? extends io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.clear();
            this.exporters.putAll(exporters);
            return self();
        }

        /**
         * Programmatic support for assigned log record exporters.
         *
         * @param exporters log record exporters by name
         * @return updated builder instance
         */
        public BUILDER addExporters(java.util.Map<String,? extends io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters) {
            Objects.requireNonNull(exporters);
            this.exporters.putAll(exporters);
            return self();
        }

        /**
         * Programmatic support for assigned log record exporters.
         *
         * @param key name of the exporter
         * @param exporter LogRecordExporter to assign
         * @return updated builder instance
         */
        public BUILDER putExporter(String key,
                                   io.opentelemetry.sdk.logs.export.LogRecordExporter exporter) {
            Objects.requireNonNull(key);
            Objects.requireNonNull(exporter);
            this.exporters.put(key, exporter);
            return self();
        }

        /**
         * Programmatic support for assigned log record exporters.
         *
         * @return map of exporters by name
         */
        public java.util.Map<String,LogRecordExporter> exporters() {
            return exporters;
        }

        @Override
        public String toString() {
            return "OpenTelemetryLoggingConfigBuilder{"
                      + "exporters=" + exporters
                  + "}";
        }

        /**
         * Implementation of the prototyped blueprint interface.
         */
        protected static class OpenTelemetryLoggingConfigImpl implements OpenTelemetryLoggingConfig {
            private final java.util.Map<String,io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters;

            protected OpenTelemetryLoggingConfigImpl(OpenTelemetryLoggingConfig.BuilderBase<?,?> builder) {
                this.exporters = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(builder.exporters()));
            }

            @Override
            public java.util.Map<String,io.opentelemetry.sdk.logs.export.LogRecordExporter> exporters() {
                return exporters;
            }

            @Override
            public String toString() {
                return "OpenTelemetryLoggingConfig"
                           + "{exporters=" + exporters
                           + "}";
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof OpenTelemetryLoggingConfig other)) {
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
