package com.alipay.wasm;

/**
 * Memory of an instance, in bytes; 0 leaves the runtime's default.
 */
public class WasmModuleInstanceConfig {
    public int heapSize;
    public int stackSize;
}
