package com.alipay.wasm.handler;

public interface IWSConfigHandler {
    /**
     * @return the value, "" when there is none
     */
    String getConfig(String key);
}
