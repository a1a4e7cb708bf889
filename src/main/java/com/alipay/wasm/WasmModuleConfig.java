package com.alipay.wasm;

public class WasmModuleConfig {
    /**
     * The business using the module, reported with its monitoring events.
     */
    public String bizCode;

    @Override
    public String toString() {
        return "WasmModuleConfig{bizCode=" + bizCode + "}";
    }
}
