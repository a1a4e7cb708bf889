/*
 * Collects the public methods of a class that carry a Subscribe annotation, wrapping each with the
 * annotation's value, thread mode and sticky flag in an InvokeMethodInfo, then repeats the scan on
 * each superclass and appends those results.
 */
package com.alipay.message.sdk.dynamic.util;

import android.app.Activity;

import com.alipay.message.annotations.Subscribe;
import com.alipay.message.sdk.dynamic.InvokeMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScanUtil {

    /**
     * Returns an empty list, not null, when no method is annotated; superclass results come after
     * the class's own entries.
     */
    public static List<InvokeMethodInfo> scanMethod(Class clazz){
        List<InvokeMethodInfo> result = new ArrayList<InvokeMethodInfo>();

        Method[] methods =  clazz.getMethods();
        for(Method method : methods){

            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if(subscribe != null){

                // Marks the method accessible so later reflective invocation skips access checks.
                method.setAccessible(true);
                InvokeMethodInfo invokeMethodInfo = new InvokeMethodInfo(method,subscribe.value(),subscribe.threadMode(), subscribe.sticky());
                result.add(invokeMethodInfo);

            }

        }

        // walk up the hierarchy, stopping at framework classes
        if(clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class && clazz.getSuperclass().getClassLoader() != Activity.class.getClassLoader()){
            // Recursion ends at Object or at a superclass loaded by the same class loader as
            // Activity.
            result.addAll(scanMethod(clazz.getSuperclass()));
        }

        return result;
    }

}
