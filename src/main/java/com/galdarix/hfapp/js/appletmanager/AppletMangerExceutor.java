/*
 * Dispatches applet-management bridge calls from an H5 page by action name, compared
 * case-insensitively: closing one applet by targetId, closing all applets, opening another applet
 * with a parameter Bundle built from the page's JSON, and checking whether a JS API is available.
 * Each branch reads the event's JSON params and delegates to the AppletManager singleton; only
 * canIUse sends a bridge result back to the page.
 */
package com.galdarix.hfapp.js.appletmanager;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.HFJsApiManager;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.AppletManager;

import java.io.Serializable;

/**
 * 小程序管理相关
 */
public class AppletMangerExceutor implements JSCommandExecutor {

    @Override
    public void onRelease() {

    }

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext mContext) {
        AppletManager mAppletManager = AppletManager.getInstance();
        String action = event.getAction();
        JSONObject jsApiParams = event.getParam();
        if ("finishAppletById".equalsIgnoreCase(action)) {   //关闭该程序
            String androidActivityId = "";
            String targetId = jsApiParams.getString("targetId");              //要关闭程序的id
            Bundle extraData = new Bundle();
            // Only targetId comes from the page; the activity id and the empty extras are fixed
            // here, and no result is sent back to the page.
            mAppletManager.finishApplet(androidActivityId, targetId, extraData);
        } else if ("finishAllApplets".equalsIgnoreCase(action)) {     //关闭所有的小程序
            mAppletManager.clearTopApps();
        } else if ("startAppletById".equalsIgnoreCase(action)) {   //跳转到其他程序
            String targetId = jsApiParams.getString("targetId");
            JSONObject jsApiParamInfo = jsApiParams.getJSONObject("param");
            // A missing "param" becomes an empty object, so the loop below runs zero times and an
            // empty Bundle is passed on.
            if (jsApiParamInfo == null) {
                jsApiParamInfo = new JSONObject();
            }
            Bundle param = new Bundle();
            // Copies each entry with a typed put so the receiver can read it back with the
            // matching getter, e.g. {"n":5} becomes putInt("n", 5). The boxed types are checked
            // before Serializable because they are Serializable too; values that match no branch,
            // such as null, are dropped silently.
            for (String key : jsApiParamInfo.keySet()) {
                Object value = jsApiParamInfo.get(key);
                if (value instanceof String) {
                    param.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    param.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    param.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    param.putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    param.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    param.putBoolean(key, (Boolean) value);
                } else if (value instanceof Serializable) {
                    param.putSerializable(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    param.putParcelable(key, (Parcelable) value);
                }
            }
            mAppletManager.startAppletByApplet(targetId, param);
        } else if ("canIUse".equalsIgnoreCase(action)) {
            String apiName = jsApiParams.getString("apiName");          //api接口的名字
            if (StringUtils.isNotEmpty(apiName)) {
                String msg = "暂不支持";
                int result_code = 0;
                // result_code becomes 1 with "允许访问" only when HFJsApiManager accepts apiName;
                // otherwise it stays 0 with "暂不支持".
                if (HFJsApiManager.getInstance().checkJsApi(apiName, 1)) {
                    msg = "允许访问";
                    result_code = 1;
                }
                JSONObject resultJson = new JSONObject();
                resultJson.put("result_code", result_code);
                resultJson.put("content", new JSONObject());
                resultJson.put("msg", msg);
                mContext.sendBridgeResult(resultJson);    //0:暂不支持；1：允许访问
            } else {
                // An empty or missing apiName still gets a reply, with result_code 0 and a message
                // saying the name is required.
                JSONObject resultJson = new JSONObject();
                resultJson.put("result_code", 0);
                resultJson.put("content", new JSONObject());
                resultJson.put("msg", "需要校验的api接口名称不能为空");
                mContext.sendBridgeResult(resultJson);
            }
        }
        // Returns true for every action, including unrecognised ones, which are otherwise ignored.
        return true;
    }
}
