package com.dalvebex.cube.cubebridge.JSRuntime.common;

import android.content.Context;

import com.dalvebex.cube.platform.component.ICKComponentProtocol;

/**
 * Creates the component registered under a tag and hands out invokers of its JS methods.
 */
public interface ICKComponentHolder {
    ICKComponentProtocol createComponent(Context context, int componentId);

    String className();

    String[] getMethods();

    boolean isWrapSize();

    Invoker getMethodInvoker(String method);
}
