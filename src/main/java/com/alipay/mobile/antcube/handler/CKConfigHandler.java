/*
 * Reads configuration strings from the platform ConfigService through a singleton. getConfig reads
 * fields of one JSON blob stored under a fixed key and caches the parsed object. getSingleConfig
 * asks the service for the key directly on every call. Both return an empty string rather than
 * null.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKConfigHandler implements ICKConfigHandler {

    private static final String CUBE_CONFIG = "cube_kit_config_key";

    private static CKConfigHandler sInstance = new CKConfigHandler();

    /**
     * Set on the first getConfig call that finds a non-empty blob and never reassigned afterwards,
     * so later getConfig calls read this parsed copy and skip the service.
     */
    private JSONObject mCubeConfig = null;

    public static CKConfigHandler getInstance() {
        return sInstance;
    }

    @Override
    public String getConfig(String key) {
        String result = "";
        if (mCubeConfig != null) {
            result = mCubeConfig.getString(key);
        } else {
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            // Without a service nothing is cached, so the next call asks again.
            if (configService == null) {
                return result;
            } else {

                String allConfig = configService.getConfig(CUBE_CONFIG);
                // An empty blob also leaves the cache unset and gives "", so each later call
                // retries until the blob is present.
                if (!TextUtils.isEmpty(allConfig)) {

                    mCubeConfig = JSONObject.parseObject(allConfig);
                    result = mCubeConfig.getString(key);
                }
            }
        }

        return result != null ? result : "";
    }

    @Override
    public String getSingleConfig(String key) {
        if (key == null) {
            return "";
        }

        String result = "";

        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());

        if (configService == null) {
            CKLogUtil.e("CKConfigHandler", "configService null");
            return result;
        }

        result = configService.getConfig(key);
        CKLogUtil.i("CKConfigHandler", "configService.getConfig " + result);
        return result != null ? result : "";
    }
}
