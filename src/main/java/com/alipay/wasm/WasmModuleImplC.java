package com.alipay.wasm;

/**
 * A module compiled from C, made by AntWasm.createCModule.
 */
class WasmModuleImplC extends WasmModuleImpl {
    WasmModuleImplC(WasmModuleConfig config, byte[] wasmData) {
        super(config, wasmData);
    }
}
