/*
 * Receives monitoring reports: named events and errors, each with a title, a message and string
 * parameters.
 */
package com.alipay.wasm.handler;

import java.util.Map;

public interface IWSMonitorHandler {
    void event(String eventName, String title, String message, Map<String, String> params);

    void error(String title, String message, Map<String, String> params);
}
