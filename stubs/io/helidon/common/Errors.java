// Stand-in for the framework's error collector: gathers fatal messages and fails on them together.
package io.helidon.common;

import java.util.ArrayList;
import java.util.List;

public final class Errors {
    private final List<String> fatals;

    private Errors(List<String> fatals) {
        this.fatals = fatals;
    }

    public static Collector collector() {
        return new Collector();
    }

    public void checkValid() {
        if (!fatals.isEmpty()) {
            throw new IllegalStateException("Validation failed: " + String.join("; ", fatals));
        }
    }

    /**
     * This collector keeps fatal messages only; Helidon's also records warnings and hints.
     */
    public static final class Collector {
        private final List<String> fatals = new ArrayList<>();

        private Collector() {
        }

        public Collector fatal(Object source, String message) {
            fatals.add(source + ": " + message);
            return this;
        }

        public Errors collect() {
            return new Errors(List.copyOf(fatals));
        }
    }
}
