/*
 * Holds the event, error and parameter key names that the runtime, module and instance classes
 * pass to the monitoring utility, plus a fixed build identifier.
 */
package com.alipay.wasm;

class WasmConstant {

    static final String EVENT_WASM_INIT_COST = "EVENT_WASM_INIT_COST";
    static final String EVENT_WASM_CREATE_CMODULE_COST = "EVENT_WASM_CREATE_CMODULE_COST";
    static final String EVENT_WASM_LOADSO = "EVENT_WASM_LOADSO";

    static final String ERROR_WASM_INIT = "ERROR_WASM_INIT";
    static final String ERROR_WASM_CREATE_CMODULE = "ERROR_WASM_CREATE_CMODULE";
    static final String ERROR_WASM_CREATE_CMODULE_INSTANCE = "ERROR_WASM_CREATE_CMODULE_INSTANCE";
    static final String ERROR_WASM_EXECUTE_CMODULE = "ERROR_WASM_EXECUTE_CMODULE";

    /**
     * Keys for the parameter maps attached to monitoring events and errors.
     */
    static final String PARAM_WASM_WASM_DATA_LENGTH = "PARAM_WASM_WASM_DATA_LENGTH";
    static final String PARAM_WASM_EXECUTE_METHOD = "PARAM_WASM_EXECUTE_METHOD";
    static final String PARAM_WASM_EXECUTE_SIG = "PARAM_WASM_EXECUTE_SIG";
    static final String PARAM_WASM_BIZ = "PARAM_WASM_BIZ";

    /**
     * Returns a constant build identifier string.
     */
    static String getVersion() {
        return "1.0.12.[10.2.80_crystal]:1413f62";
    }
}
