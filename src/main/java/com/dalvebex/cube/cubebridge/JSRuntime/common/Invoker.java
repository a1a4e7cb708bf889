/*
 * Reflective call wrapper exposing invocation, parameter types and thread choice.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import java.lang.reflect.Type;

public interface Invoker {
    // 反射接口
    Object invoke(Object receiver, Object... args);

    Type[] getParameterTypes();

    boolean isRunOnUIThread();
}
