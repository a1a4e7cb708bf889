/*
 * Handles the openExternalAPP bridge command by checking that the path parameter parses as a URI
 * with a scheme. If it does, the path is opened through GotoAppletOrWeb with the application
 * context. For this action the page always gets a reply: result_code 1 on success, or 0 with a
 * reason on failure, plus an empty content object.
 */
package com.galdarix.hfapp.js.openbrowser;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

public class OpenBrowserExecutor implements JSCommandExecutor {

    @Override
    public boolean doJavaScriptCommand(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // 判断命令
        if ("openExternalAPP".equalsIgnoreCase(h5Event.getAction())) {
            JSONObject jsonObject = h5Event.getParam();
            JSONObject result;
            String url = jsonObject.getString("path");
            if (StringUtils.isNotEmpty(url)) {
                result = resultParams(1, "");
                if (StringUtils.isNotEmpty(Uri.parse(url).getScheme())) {
                    GotoAppletOrWeb.startPage(Application10.getAppContext(), url);
                } else {
                    result = resultParams(0, "path解析失败");
                }
            } else {
                result = resultParams(0, "未传path");
            }
            h5BridgeContext.sendBridgeResult(result);
        }
        return true;
    }

    private JSONObject resultParams(int resultCode, String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result_code", resultCode);
        jsonObject.put("content", new JSONObject());
        jsonObject.put("msg", message);
        return jsonObject;
    }

    @Override
    public void onRelease() {

    }
}
