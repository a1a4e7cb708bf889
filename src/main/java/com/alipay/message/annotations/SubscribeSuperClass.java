/*
 * Runtime type annotation carrying one class reference, clazz, which defaults to Object.class when
 * it is not given.
 */
package com.alipay.message.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SubscribeSuperClass {
    Class<?> clazz() default  Object.class;
}
