package com.alipay.wasm.handler;

public interface IWSLogHandler {
    /**
     * @param priority android.util.Log priority
     */
    void log(int priority, String tag, String message, Throwable tr);
}
