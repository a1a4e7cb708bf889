/*
 * Answers the "getCacheParam" bridge call by looking up a cached string in
 * LocalStoreAppletParamsUtil by app id and sending it back as a JSON result. doJavaScriptCommand
 * routes that action to getParamFromApplet. That method reads appID and delete from the event
 * params and calls getParams only when appID is non-empty. getParams builds the reply and can
 * remove the cache entry after reading it.
 */
package com.galdarix.hfapp.js;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.local_utils.StringUtils;

public class AppletNeedParams implements JSCommandExecutor {
    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext context) {
        if (event.getAction().equals("getCacheParam")) {
            getParamFromApplet(event, context);
        }
        // Returns true for every action; actions other than "getCacheParam" get no reply.
        return true;
    }

    private void getParamFromApplet(H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        String funcName = param.getString("funcName");
        String appId = param.getString("appID");
        Boolean delete = param.getBoolean("delete");
        // An empty or missing appID sends no bridge result at all.
        if (StringUtils.isNotEmpty(appId)) {
            context.sendBridgeResult(getParams(appId, delete));
        }
    }

    private JSONObject getParams(String appId, Boolean delete) {
        // result_code stays 0 unless the key is found; a cached entry for "app1" yields
        // {"result_code":1,"content":{"param":<value>}} with no msg.
        Integer code = 0;
        JSONObject jsonObject = new JSONObject();
        JSONObject content = new JSONObject();
        if (StringUtils.isNotEmpty(appId)) {
            if (LocalStoreAppletParamsUtil.icContainsKey(appId)) {
                code = 1;
                content.put("param", LocalStoreAppletParamsUtil.getValue(appId));
            } else {
                jsonObject.put("msg", "找不到数据");
            }
            jsonObject.put("result_code", code);
            jsonObject.put("content", content);
            // Removal runs after the value is copied into content, so a read with delete=true
            // returns the value once and a later read gets code 0; a null delete counts as false.
            if (Boolean.TRUE.equals(delete)) {
                LocalStoreAppletParamsUtil.remove(appId);
            }
        } else {
            jsonObject.put("result_code", code);
            jsonObject.put("content", content);
            jsonObject.put("msg", "未传APPID");
        }
        return jsonObject;
    }

    @Override
    public void onRelease() {

    }
}
