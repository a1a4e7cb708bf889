package com.alipay.wasm;

/**
 * 占坑
 *
 */
public final class WasmEmptyHolder {
}
