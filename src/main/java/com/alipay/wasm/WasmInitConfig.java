package com.alipay.wasm;

/**
 * Options of the runtime's init; none so far.
 */
public class WasmInitConfig {
}
