// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a parameter binding
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds one value of the params object, by name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value();

    boolean required() default false;
}
