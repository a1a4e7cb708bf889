/*
 * Forwards events and errors to the registered monitor handler and drops them silently when none
 * is set. The throwable overload turns the throwable into a message plus a full stack-trace string
 * before forwarding.
 */
package com.alipay.wasm.util;

import com.alipay.wasm.handler.IWSMonitorHandler;
import com.alipay.wasm.handler.WSHandlerManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class WasmMonitorUtil {

    private static IWSMonitorHandler getMonitorHandler() {
        return WSHandlerManager.getInstance().getMonitorHandler();
    }

    public static void onEvent(String category, String action, String label, Map<String, String> params) {
        IWSMonitorHandler handler = getMonitorHandler();
        if (handler != null) {
            handler.event(category, action, label, params);
        }
    }

    public static void onError(String url, Throwable throwable, Map<String, String> params) {
        IWSMonitorHandler handler = getMonitorHandler();
        if (handler != null) {
            // A caller's map is written into, not copied, and any stack entry already in it is
            // replaced.
            if (params == null) {
                params = new HashMap<String, String>();
            }

            params.put("stack", getStackTraceAsString(throwable));
            // For a null throwable the message is null and the stack entry reads null throwable.
            handler.error(url, throwable != null ? throwable.getMessage() : null, params);
        }
    }

    /**
     * A literal null second argument matches both onError overloads, so it needs a cast to
     * compile.
     */
    public static void onError(String url, String errorMessage, Map<String, String> params) {
        IWSMonitorHandler handler = getMonitorHandler();
        if (handler != null) {
            handler.error(url, errorMessage, params);
        }
    }

    private static String getStackTraceAsString(Throwable throwable) {
        if (throwable == null) {
            return "null throwable";
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.getBuffer().toString();
    }
}
