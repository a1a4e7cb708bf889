// Stand-in for mPaaS kernel's DefaultImpl annotation (not on Maven Central): names the class
// MPProxy creates for an interface when none was set.
package com.mpaas.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultImpl {
    String value();
}
