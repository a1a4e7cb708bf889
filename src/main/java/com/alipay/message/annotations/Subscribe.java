/*
 * Runtime method annotation whose string value is required; sticky defaults to false, and
 * threadMode defaults to POSTING from ThreadMode.
 */
package com.alipay.message.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    boolean sticky() default false;
    ThreadMode threadMode() default  ThreadMode.POSTING;
    String value();
}
