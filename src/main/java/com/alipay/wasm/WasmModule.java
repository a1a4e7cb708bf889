package com.alipay.wasm;

/**
 * A loaded wasm module: instances are created from it, and the Java APIs it may call
 * (@WasmApi methods of an object or class, by API name) are registered on it.
 */
public interface WasmModule {
    WasmModuleInstance createInstance(WasmModuleInstanceConfig config);

    void destroy();

    void registerApi(String apiName, Object obj);

    void registerApi(String apiName, Class clz);

    void unRegisterApi(String apiName);
}
