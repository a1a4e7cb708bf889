// Stand-in for the iwasm runtime (libiwasm, the native wasm engine, not on Maven Central):
// Robolectric shadow of WasmModuleInstanceImpl's natives. An instance gets a unique non-zero
// handle; with no wasm interpreter, main runs nothing and an exported function answers null.
// Where the runtime would call Java (JNIBridge), tests play that part.
package com.alipay.wasm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WasmModuleInstanceImpl.class, isInAndroidSdk = false)
public class ShadowWasmModuleInstanceImpl {

    @Implementation
    protected static long nativeCreateModuleInstance(long nativeModulePtr, WasmModuleInstanceConfig config) {
        return ShadowWasmModuleImpl.HANDLES.incrementAndGet();
    }

    @Implementation
    protected static void nativeDestroyModuleInstance(long nativeInstancePtr) {
    }

    @Implementation
    protected static void nativeExecuteMain(long nativeInstancePtr) {
    }

    @Implementation
    protected static Object nativeExecute(long nativeInstancePtr, String apiName, String executeMethodName, Object[] args) {
        return null;
    }
}
