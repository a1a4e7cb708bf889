/*
 * Wraps one module held in native code. The constructor hands the bytes to native code and keeps
 * the returned handle, and each instance from createInstance builds its own native instance from
 * that handle. API registrations go to a per-module WasmApiManager, which instances consult when
 * dispatching calls by name. destroy releases the native module once and clears registrations,
 * after which createInstance throws; both run under the module's lock.
 */
package com.alipay.wasm;

import com.alipay.wasm.util.WasmLogUtil;

class WasmModuleImpl implements WasmModule {
    protected byte[] wasmData;
    protected long wasmDataPtr;
    protected int wasmByteCount;
    protected long nativePtr;

    protected boolean isDestroyed = false;
    protected WasmModuleConfig config;
    protected WasmApiManager apiManager;

    WasmModuleImpl(WasmModuleConfig config, byte[] wasmData) {
        this.config = config;
        this.wasmData = wasmData;
        this.wasmByteCount = wasmData.length;
        // The returned handle identifies the native module; WasmModuleInstanceImpl reads it to
        // create instances, and toString prints it.
        this.nativePtr = nativeCreateModule(this, wasmData);

        apiManager = new WasmApiManager(this);
    }

    @Override
    public synchronized WasmModuleInstance createInstance(WasmModuleInstanceConfig instanceConfig) {
        if (isDestroyed) {
            throw new WasmException("call createInstance after WasmModule destroyed");
        }
        if (instanceConfig == null) {
            // A null config falls back to a default WasmModuleInstanceConfig.
            instanceConfig = new WasmModuleInstanceConfig();
        }
        return new WasmModuleInstanceImpl(this, instanceConfig);
    }

    @Override
    public synchronized void destroy() {
        // The flag turns repeated destroy calls into no-ops, so the native module is released only
        // once.
        if (!isDestroyed) {
            nativeDestroyModule(nativePtr, wasmData, wasmDataPtr);
            apiManager.destroy();
            WasmLogUtil.i(this + " destroy");
            isDestroyed = true;
        }
    }

    @Override
    public void registerApi(String apiName, Object obj) {
        apiManager.registerModule(apiName, obj);
    }

    @Override
    public void registerApi(String apiName, Class clz) {
        apiManager.registerModule(apiName, clz);
    }

    @Override
    public void unRegisterApi(String apiName) {
        apiManager.unRegisterModule(apiName);
    }

    @Override
    public String toString() {
        return "WasmModuleImpl{" +
            "config=" + config +
            ", nativePtr=" + nativePtr +
            '}';
    }

    ///////////////////////JNI API/////////////////////////
    protected static native long nativeCreateModule(WasmModuleImpl module, byte[] wasmData);

    private static native void nativeDestroyModule(long nativePtr, byte[] wasmData, long wasmDataPtr);
}
