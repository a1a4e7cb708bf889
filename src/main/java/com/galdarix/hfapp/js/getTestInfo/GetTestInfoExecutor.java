/*
 * Handles the getTestInfo bridge command from a web page. It closes the calling app and gives the
 * target app a start page, with the stored user token as that page's query string. The source and
 * target ids are taken from the event's parameters and passed unchanged to the launcher context's
 * finishApp.
 */
package com.galdarix.hfapp.js.getTestInfo;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

public class GetTestInfoExecutor implements JSCommandExecutor {

    @Override
    public boolean doJavaScriptCommand(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if ("getTestInfo".equalsIgnoreCase(action)) {
            JSONObject params = h5Event.getParam();
            String sourceId = params.getString( "sourceId");
            String targetId = params.getString("targetId");
            JSONObject jsonObject = params.getJSONObject("params");
            if (jsonObject != null) {
                jsonObject.getInnerMap();
            }
            Bundle bundle = new Bundle();
            String token = UserDataStore.getInstance().getUserInfo().getToken();
            bundle.putString("page", "pages/index/index");
            // With token abc the query becomes token=abc, and a null token produces the literal
            // text token=null.
            bundle.putString("query", "token=" + token);
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().finishApp(sourceId, targetId, bundle);
        }
        return true;
    }

    @Override
    public void onRelease() {
        
    }
}
