package com.alipay.wasm;

public interface WasmInitListener {
    /**
     * @param errorDetail why init failed, null on success
     */
    void onWasmInit(boolean succeeded, String errorDetail);
}
