/*
 * Serves WASM config values from one JSON object stored under a single remote config key.
 * getConfig finds the ConfigService, parses that object and returns the named field, or an empty
 * string when the service, the config or the field is absent.
 */
package com.alipay.wasm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.wasm.handler.IWSConfigHandler;

class AntWasmConfigHandler implements IWSConfigHandler {

    private static final String WASM_CONFIG = "ant_wasm_config_key";
    public static final String KEY_ENABLE = "enable";

    @Override
    public String getConfig(String key) {
        ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            return "";
        }
        String wasmConfigString = configService.getConfig(WASM_CONFIG);
        String value = TextUtils.isEmpty(wasmConfigString) ? null : JSONObject.parseObject(wasmConfigString).getString(key);
        return value != null ? value : "";
    }
}
