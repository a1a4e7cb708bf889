// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.annotation.ActionFilter (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the action marker
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bridge method a page can call; the action name is the method name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionFilter {
}
