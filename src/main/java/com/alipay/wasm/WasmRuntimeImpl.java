/*
 * Manages the lifecycle of a single native runtime: load initializes it once, module creation
 * requires it, and destroy tears it down so that a later load can initialize again. The listener
 * variant of load reports failure through the callback, while the config-only variant reports to
 * monitoring and rethrows. createCModule is not synchronized and reads the volatile isInited flag
 * directly. It times module construction and reports the duration with the data length and
 * business code.
 */
package com.alipay.wasm;

import com.alipay.wasm.util.WasmLogUtil;
import com.alipay.wasm.util.WasmMonitorUtil;

import java.util.HashMap;
import java.util.Map;

class WasmRuntimeImpl extends WasmRuntime {

    private WasmInitConfig config;
    /**
     * Volatile because createCModule reads it without holding the runtime's lock.
     */
    private volatile boolean isInited = false;

    /**
     * Any exception, including the WasmException thrown just below, is wrapped in a new
     * WasmException with the cause attached.
     */
    private void init() {
        try {
            // A false native init is a failure: isInited stays false, so a later load retries.
            isInited = nativeInitRuntime();
            if (!isInited) {
                throw new WasmException("nativeInitRuntime failed");
            }
        } catch (Exception e) {
            throw new WasmException("WasmRuntime init fail", e);
        }
    }

    @Override
    public synchronized void load(final WasmInitListener wasmInitListener, final WasmInitConfig wasmInitConfig) {
        // Already initialized: the listener hears of success at once and the stored config is not
        // replaced.
        if (isInited) {
            notifyInit(wasmInitListener, true, null);
        } else {
            // Config is stored before init, so it is kept even when init fails.
            this.config = wasmInitConfig;
            try {
                init();
                notifyInit(wasmInitListener, true, null);
            } catch (WasmException e) {
                WasmLogUtil.e("WasmRuntime load fail", e);
                // The failure stops here; the caller learns of it only through the listener, and
                // not at all when the listener is null.
                notifyInit(wasmInitListener, false, e.getMessage());
            }
        }
    }

    @Override
    public synchronized void load(final WasmInitConfig wasmInitConfig) {
        if (isInited) {
            return;
        } else {
            this.config = wasmInitConfig;
        }
        WasmLogUtil.i("WasmRuntim load begin");
        try {
            init();
            WasmLogUtil.i("WasmRuntim load end");
        } catch (Exception e) {
            WasmLogUtil.e("WasmRuntim load fail", e);
            WasmMonitorUtil.onError(WasmConstant.ERROR_WASM_INIT, e, null);
            // Unlike the listener variant, the failure propagates to the caller.
            throw e;
        }
    }

    @Override
    public synchronized WasmModule createModule(byte[] wasm) {
        if (!isInited) {
            throw new WasmException("call createModule before WasmRuntime inited");
        }
        if (wasm == null) {
            // A null byte array yields null rather than an exception.
            return null;
        }
        WasmModuleConfig moduleConfig = new WasmModuleConfig();
        return new WasmModuleImpl(moduleConfig, wasm);
    }

    @Override
    public WasmModule createCModule(WasmModuleConfig moduleConfig, byte[] wasm) {
        try {
            if (!isInited) {
                throw new WasmException("call createModule before WasmRuntime inited");
            }
            if (wasm == null) {
                WasmLogUtil.e("createCModule with null data");
                return null;
            }
            if (moduleConfig == null) {
                moduleConfig = new WasmModuleConfig();
            }

            // Only module construction is timed; the elapsed milliseconds go out as the event
            // value.
            long begin = System.currentTimeMillis();
            WasmModuleImpl cModule = new WasmModuleImplC(moduleConfig, wasm);
            Map<String, String> param = new HashMap<>();
            param.put(WasmConstant.PARAM_WASM_WASM_DATA_LENGTH, String.valueOf(wasm.length));
            param.put(WasmConstant.PARAM_WASM_BIZ, moduleConfig.bizCode);
            WasmMonitorUtil.onEvent(WasmConstant.EVENT_WASM_CREATE_CMODULE_COST, "",
                    String.valueOf(System.currentTimeMillis() - begin), param);
            WasmLogUtil.i("createCModule" + ":" + cModule);

            return cModule;
        } catch (WasmException e) {
            WasmLogUtil.e("WasmRuntim createCModule fail", e);
            Map<String, String> param = new HashMap<>();
            // data and config may still be null when the runtime was not inited
            param.put(WasmConstant.PARAM_WASM_WASM_DATA_LENGTH, String.valueOf(wasm == null ? 0 : wasm.length));
            param.put(WasmConstant.PARAM_WASM_BIZ, moduleConfig == null ? null : moduleConfig.bizCode);
            WasmMonitorUtil.onError(WasmConstant.ERROR_WASM_CREATE_CMODULE, e, param);
            throw e;
        }
    }

    @Override
    public synchronized void destroy() {
        if (isInited) {
            // Cleared before native teardown, so a later load runs init again.
            isInited = false;
            nativeDestroyRuntime();
        }
    }

    /**
     * Runs the listener synchronously on the calling thread while load still holds the runtime
     * lock.
     */
    private void notifyInit(final WasmInitListener wasmInitListener, final boolean success, final String msg) {
        if (wasmInitListener != null) {
            wasmInitListener.onWasmInit(success, msg);
        }
    }

    ///////////////////////JNI API/////////////////////////
    private static native boolean nativeInitRuntime();

    private static native boolean nativeDestroyRuntime();
}
