/*
 * Unchecked, so callers need not declare it; it may wrap a cause.
 */
package com.alipay.wasm;

public class WasmException extends RuntimeException {
    public WasmException(String message) {
        super(message);
    }

    public WasmException(String message, Throwable cause) {
        super(message, cause);
    }
}
