/*
 * Turns runtime monitoring calls into platform reports. event sends an AntEvent under one fixed
 * event ID and biz type, and error files a biz report under a fixed biz name; each report carries
 * the WASM version.
 */
package com.alipay.wasm;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.wasm.handler.IWSMonitorHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控输出
 *
 */
public class AntWasmMonitorHandler implements IWSMonitorHandler {

    private static final String EVENT_ACTION_ID = "100749";
    private static final String ERROR_BIZ_NAME = "Biz_wasm";

    @Override
    public void event(String eventName, String title, String message, Map<String, String> params) {

        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(EVENT_ACTION_ID);
        builder.setBizType("wasmengine");

        // The module-creation cost event gets logger level 1, and every other event gets level 2.
        if (TextUtils.equals(eventName, "EVENT_WASM_CREATE_CMODULE_COST")) {
            builder.setLoggerLevel(1);
        } else {
            builder.setLoggerLevel(2);
        }

        AntEvent antEvent = builder.build();

        // A non-null caller map is written into directly. Its version, biz_name and message
        // entries are overwritten, so callers can't supply those keys.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("version", AntWasm.getVersion());
        params.put("biz_name", eventName);
        params.put("message", message);
        antEvent.getExtParams().putAll(params);

        antEvent.send();
    }

    @Override
    public void error(String title, String message, Map<String, String> params) {
        Map<String, String> context = new HashMap<String, String>();
        context.put("version", AntWasm.getVersion());
        context.put("fail_reason", message);
        // Caller params, if any, are added last, so they override version and fail_reason.
        if (params != null) {
            context.putAll(params);
        }
        // Every error is reported with "0" as the third argument.
        LoggerFactory.getMonitorLogger().mtBizReport(ERROR_BIZ_NAME, title, "0", context);
    }
}
