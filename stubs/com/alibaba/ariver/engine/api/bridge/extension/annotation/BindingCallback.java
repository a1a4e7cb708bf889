// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a parameter binding
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the callback that answers the call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingCallback {
}
