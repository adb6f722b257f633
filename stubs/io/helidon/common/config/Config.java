// Stand-in for the framework's older config type; io.helidon.config.Config is its one implementation here.
package io.helidon.common.config;

public interface Config {
}
