/*
 * Answers any action routed to it with the current user's data. That data is the UserInfo from the
 * shared UserDataStore, converted to JSON by fastjson, plus an isStaff flag read from shared
 * preferences under whetherStaff.
 */
package com.galdarix.hfapp.js.userinfo;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

/**
 * 获取用户信息
 */
public class UserInfoExecutor implements JSCommandExecutor {

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject userInfo = getUserInfo(event);
        bridgeContext.sendBridgeResult(userInfo); // 把用户信息传回小程序
        // Returns true for every action, since the reply never depends on the action name.
        return true;
    }

    @Override
    public void onRelease() {
    }

    private JSONObject getUserInfo(H5Event event) {
        Activity activity = event.getActivity();
        UserInfo usInfo = UserDataStore.getInstance().getUserInfo();
        boolean isStaffValue = SharedPrefrenceUtils.getBoolean(activity, "whetherStaff");
        JSONObject infoJson = (JSONObject)JSONObject.toJSON(usInfo);
        infoJson.put("isStaff", isStaffValue);
        return infoJson;
    }
}
