package com.alipay.wasm.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exposes a method to wasm, under name (default: the method's name); with uiThread it runs on the
 * main thread, and its caller gets null at once.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WasmApi {
    String name() default "";

    boolean uiThread() default false;
}
