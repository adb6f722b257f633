// Stand-in for the framework's builder interface: a builder of T.
package io.helidon.common;

public interface Builder<B extends Builder<B, T>, T> {
    T build();
}
