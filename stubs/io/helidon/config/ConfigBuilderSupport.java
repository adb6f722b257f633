// Stand-in for the framework's support of builders that read config.
package io.helidon.config;

public final class ConfigBuilderSupport {
    private ConfigBuilderSupport() {
    }

    public interface ConfiguredBuilder<BUILDER, PROTOTYPE> {
        PROTOTYPE buildPrototype();

        BUILDER config(Config config);

        default BUILDER config(io.helidon.common.config.Config config) {
            return config(Config.config(config));
        }

        @SuppressWarnings("unchecked")
        default BUILDER self() {
            return (BUILDER) this;
        }
    }
}
