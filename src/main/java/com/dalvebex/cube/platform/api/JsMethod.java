package com.dalvebex.cube.platform.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module or component method callable from JS. jsName "" or "_" keeps the Java name;
 * uiThread posts the call to the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String jsName() default "";

    boolean uiThread() default false;
}
