// Stand-in for the framework's config: a node of a tree read from YAML with SnakeYAML.
package io.helidon.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.yaml.snakeyaml.Yaml;

public final class Config implements io.helidon.common.config.Config {
    private final String name;
    private final Object value;

    private Config(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public static Config fromYaml(String yaml) {
        return new Config("", new Yaml().load(yaml));
    }

    public static Config config(io.helidon.common.config.Config config) {
        return (Config) config;
    }

    public Config get(String key) {
        Object node = value;
        // A dotted key steps only through maps here, so any index into a list gives a missing
        // node, whereas Helidon config addresses list elements by index keys such as 0.
        for (String part : key.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return new Config(key.substring(key.lastIndexOf('.') + 1), node);
    }

    public String name() {
        return name;
    }

    public Optional<String> asString() {
        return value == null || value instanceof Map || value instanceof List
                ? Optional.empty()
                : Optional.of(String.valueOf(value));
    }

    public Optional<Boolean> asBoolean() {
        return asString().map(Boolean::parseBoolean);
    }

    public <T> Optional<T> as(Function<Config, T> mapper) {
        return value == null ? Optional.empty() : Optional.of(mapper.apply(this));
    }

    public <T> Optional<List<T>> asList(Function<Config, T> mapper) {
        return value instanceof List ? asNodeList().map(nodes -> nodes.stream().map(mapper).toList()) : Optional.empty();
    }

    public Optional<List<Config>> asNodeList() {
        List<Config> nodes = new ArrayList<>();
        if (value instanceof List<?> list) {
            for (int i = 0; i < list.size(); i++) {
                nodes.add(new Config(String.valueOf(i), list.get(i)));
            }
        } else if (value instanceof Map<?, ?> map) {
            map.forEach((key, child) -> nodes.add(new Config(String.valueOf(key), child)));
        } else {
            return Optional.empty();
        }
        return Optional.of(nodes);
    }
}
