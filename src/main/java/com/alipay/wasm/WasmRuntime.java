package com.alipay.wasm;

/**
 * Wasm runtime.
 */
public abstract class WasmRuntime {
    /**
     * Process-wide singleton, created lazily by getRuntime.
     */
    private static volatile WasmRuntime wasmRuntime;

    static WasmRuntime getRuntime() {
        // Double-checked locking; volatile ensures threads skipping the lock see a fully
        // constructed runtime.
        if (wasmRuntime == null) {
            synchronized (WasmRuntime.class) {
                if (wasmRuntime == null) {
                    wasmRuntime = new WasmRuntimeImpl();
                }
            }
        }

        return wasmRuntime;
    }

    /**
     *
     * Init Wasm runtime.Call it before create wasm module.
     * @param wasmInitListener callback when wasm runtime finished init.
     * @param wasmInitConfig config of wasm init.
     */
    public abstract void load(WasmInitListener wasmInitListener, WasmInitConfig wasmInitConfig);

    /**
     * Unlike the listener variant, a failure is thrown to the caller instead of passed to a
     * callback.
     */
    public abstract void load(WasmInitConfig wasmInitConfig);

    /**
     *
     * Create Wasm module with wasm data.
     */
    public abstract WasmModule createModule(byte[] wasmData);

    public abstract WasmModule createCModule(WasmModuleConfig config, byte[] wasmData);

    /**
     * Destroy wasm runtime.
     */
    public abstract void destroy();
}
