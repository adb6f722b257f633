// Stand-in for the framework's prototype types: the marker of prototypes and the factory of runtime objects.
package io.helidon.builder.api;

public final class Prototype {
    private Prototype() {
    }

    public interface Api {
    }

    public interface Factory<T> {
        T build();
    }
}
