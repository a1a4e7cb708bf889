/*
 * Runtime-retained method annotation naming the network type a method needs, readable by
 * reflection; it defaults to AUTO.
 */
package com.galdarix.hfapp.utils.networkobserver.annotation;

import com.galdarix.hfapp.utils.networkobserver.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWork {
    NetType netType() default NetType.AUTO;
}
