package com.alipay.wasm.api;

/**
 * The @WasmApi methods of one class, and instances of it.
 */
public interface IWasmApiFactory {
    Object buildInstance();

    /**
     * @return the invoker of the method exposed under this name, or null
     */
    Invoker getMethodInvoker(String method);
}
