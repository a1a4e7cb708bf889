// Stand-in for the iwasm runtime (libiwasm, the native wasm engine, not on Maven Central):
// Robolectric shadow of WasmModuleImpl's natives. A module gets a unique non-zero handle; the
// stand-in loads no wasm code.
package com.alipay.wasm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(value = WasmModuleImpl.class, isInAndroidSdk = false)
public class ShadowWasmModuleImpl {
    /**
     * Handles of modules and instances, shared so none is given twice.
     */
    static final AtomicLong HANDLES = new AtomicLong(0x1000);

    @Implementation
    protected static long nativeCreateModule(WasmModuleImpl module, byte[] wasmData) {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static void nativeDestroyModule(long nativePtr, byte[] wasmData, long wasmDataPtr) {
    }
}
