/*
 * Runs one native instance of a module. The constructor creates the native instance from the
 * module's handle and records it in a static map keyed by the new instance handle. callWasmApi
 * uses that map to turn a handle back into the Java instance and forward the call to its module's
 * API manager. execute runs the entry point or a named method natively, and destroy releases the
 * native instance and drops the map entry; all three synchronize on the instance and check
 * isDestroyed.
 */
package com.alipay.wasm;

import com.alipay.wasm.util.WasmLogUtil;
import com.alipay.wasm.util.WasmMonitorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WasmModuleInstanceImpl implements WasmModuleInstance {
    protected WasmModuleImpl wasmModule;

    protected long nativePtr;

    protected boolean isDestroyed = false;
    protected WasmModuleInstanceConfig config;

    /**
     * Shared by instances of every module; an entry lives from construction until destroy, so a
     * handle resolves only in that window.
     */
    private static final Map<Long, WasmModuleInstanceImpl> INSTANCE = new ConcurrentHashMap<>();

    WasmModuleInstanceImpl(WasmModuleImpl wasmModule, WasmModuleInstanceConfig config) {
        this.wasmModule = wasmModule;
        this.config = config;

        this.nativePtr = nativeCreateModuleInstance(wasmModule.nativePtr, config);
        INSTANCE.put(nativePtr, this);
    }

    @Override
    public synchronized void execute() {
        // Only this no-argument execute reports failures: it logs, records an execute error tagged
        // with method "main", and rethrows the same exception.
        try {
            if (isDestroyed) {
                throw new WasmException("call execute after WasmModuleInstance destroyed");
            }
            nativeExecuteMain(nativePtr);
        } catch (WasmException e) {
            WasmLogUtil.e("WasmModuleInstance execute fail", e);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(WasmConstant.PARAM_WASM_EXECUTE_METHOD, "main");
            paramMap.put(WasmConstant.PARAM_WASM_EXECUTE_SIG, "())");
            WasmMonitorUtil.onError(WasmConstant.ERROR_WASM_EXECUTE_CMODULE, e, paramMap);

            throw e;
        }
    }

    @Override
    public synchronized Object execute(String apiName, String executeMethodName, Object[] args) {
        if (isDestroyed) {
            throw new WasmException("call execute after WasmModuleInstance destroyed");
        }
        // Unlike execute(), failures here are not logged or reported.
        return nativeExecute(nativePtr, apiName, executeMethodName, args);
    }

    @Override
    public synchronized void destroy() {
        if (!isDestroyed) {
            nativeDestroyModuleInstance(nativePtr);
            // Once destroy returns, callWasmApi no longer finds this instance.
            INSTANCE.remove(nativePtr);
            WasmLogUtil.i(this + " destroy");
            isDestroyed = true;
        }
    }

    /**
     * Static so that a caller holding only a native handle can reach the instance; an unknown
     * handle, e.g. after destroy, throws WasmException.
     */
    static Object callWasmApi(long nativePtr, String apiName, String methodName, Object[] args) {
        WasmModuleInstanceImpl inst = INSTANCE.get(nativePtr);
        if (inst == null) {
            throw new WasmException("callWasmApi fail,no instance with nativePtr:" + nativePtr);
        }
        WasmLogUtil.d("callWasmApi :" + nativePtr + "->" + apiName + ":" + methodName);
        return inst.wasmModule.apiManager.invokeWasmApiMethod(apiName, methodName, args);
    }

    @Override
    public String toString() {
        return "WasmModuleInstanceImpl{" +
            "nativePtr=" + nativePtr +
            ", ("+this.config.heapSize + "," + this.config.stackSize+") "+
            "p="+this.wasmModule.nativePtr+"}";
    }

    ///////////////////////JNI API/////////////////////////
    protected static native long nativeCreateModuleInstance(long nativeModulePtr, WasmModuleInstanceConfig config);

    private static native void nativeDestroyModuleInstance(long nativeInstancePtr);

    private static native void nativeExecuteMain(long nativeInstancePtr);

    private static native Object nativeExecute(long nativeInstancePtr, String apiName,
                                               String executeMethodName, Object[] args);
}
