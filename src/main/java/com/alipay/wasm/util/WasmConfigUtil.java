/*
 * Reads one config item through the registered config handler and returns an empty string when
 * none is set, so a caller cannot tell that case from an empty value.
 */
package com.alipay.wasm.util;

import com.alipay.wasm.handler.IWSConfigHandler;
import com.alipay.wasm.handler.WSHandlerManager;

public class WasmConfigUtil {
    private static IWSConfigHandler getConfigHandler() {
        return WSHandlerManager.getInstance().getConfigHandler();
    }

    public static String getConfig(String  item) {
        IWSConfigHandler handler = getConfigHandler();
        if (handler != null) {
            return handler.getConfig(item);
        } else {
            return "";
        }
    }
}
