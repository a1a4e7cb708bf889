// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a parameter binding
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import com.alibaba.ariver.kernel.api.node.Node;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the App or Page the call comes from. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingNode {
    Class<? extends Node> value();
}
