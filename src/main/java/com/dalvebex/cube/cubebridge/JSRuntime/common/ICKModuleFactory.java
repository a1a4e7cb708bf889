/*
 * Contract for building a module and looking up its invokers.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

public interface ICKModuleFactory<T extends CKModule> {
        T buildInstance();

        String[] getMethods();

        Invoker getMethodInvoker(String method);
    }
