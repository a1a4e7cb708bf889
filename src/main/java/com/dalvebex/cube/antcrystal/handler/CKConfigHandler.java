/*
 * Reads engine settings from the ConfigService that the application finds by interface name.
 * getConfig parses the JSON stored under one fixed key once, caches it in mCubeConfig and answers
 * later lookups from that cached object. getSingleConfig fetches a raw value by its own key on
 * every call. Both return an empty string instead of null when the service, the value or the key
 * is missing.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.base.config.ConfigService;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;

public class CKConfigHandler implements ICKConfigHandler {
    private static final String CUBE_CONFIG = "cube_kit_config_key";
    private static CKConfigHandler sInstance = new CKConfigHandler();
    private JSONObject mCubeConfig = null;

    public static CKConfigHandler getInstance() {
        return sInstance;
    }

    public String getConfig(String command) {
        String resultStr = "";
        // mCubeConfig is assigned only here, on first success, so getConfig never sees later
        // changes to the stored config. While the stored value is empty, every call queries the
        // service again.
        if (mCubeConfig != null) {
            resultStr = mCubeConfig.getString(command);
        } else {
            ConfigService service = AlipayApplication.getInstance().findServiceByInterface(ConfigService.class.getName());
            if (service == null) {
                return "";
            }
            String config = service.getConfig(CUBE_CONFIG);
            if (!TextUtils.isEmpty(config)) {
                mCubeConfig = JSONObject.parseObject(config);
                resultStr = mCubeConfig.getString(command);
            }
        }
        if (resultStr == null) {
            return "";
        }
        return resultStr;
    }

    public String getSingleConfig(String key){
        if (key == null) return "";
        ConfigService service = AlipayApplication.getInstance().findServiceByInterface(ConfigService.class.getName());
        if (service == null) {
            return "";
        }
        String config = service.getConfig(key);
        if(config == null)config  = "";
        return config;
    }
}
