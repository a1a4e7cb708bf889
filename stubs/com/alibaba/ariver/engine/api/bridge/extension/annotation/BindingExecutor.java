// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a parameter binding
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds an executor of the given type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingExecutor {
    ExecutorType value();
}
