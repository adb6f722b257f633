// Stand-in for the framework's annotation of the same name: marks generated code.
package io.helidon.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Generated {
    String value();

    String trigger();
}
