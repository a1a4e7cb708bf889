package com.alipay.wasm;

/**
 * An executable instance of a module.
 */
public interface WasmModuleInstance {
    /**
     * Runs the module's main.
     */
    void execute();

    /**
     * Calls an exported function.
     */
    Object execute(String apiName, String executeMethodName, Object[] args);

    void destroy();
}
