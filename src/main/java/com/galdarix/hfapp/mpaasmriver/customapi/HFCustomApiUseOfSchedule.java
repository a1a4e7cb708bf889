/*
 * Forwards the current approval to native listeners when the mini-app asks for the schedule list
 * to be refreshed. It reads the current approve id and its source from shared preferences and
 * packs them into a JSON object. That JSON is sent as a string in a DELETEAPPROVEWITHID broadcast,
 * but only the first time a given id reaches NormalConfig.approveIdSet.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.content.Intent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.NormalConfig;

public class HFCustomApiUseOfSchedule extends SimpleBridgeExtension {

    @ActionFilter
    public void refreshScheduleList(@BindingCallback BridgeCallback callback, @BindingId String id,
                                @BindingNode(App.class) App app, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params) {
        JSONObject userInfo = new JSONObject();
        // The same id is used both in the payload and as the de-duplication key below.
        String approveId = SharedPrefrenceUtils.getString(apiContext.getActivity(), NormalConfig.CURRENTAPPROVEID);
        userInfo.put("approveId", approveId);
        userInfo.put("source", SharedPrefrenceUtils.getString(apiContext.getActivity(), NormalConfig.CURRENTAPPROVESOURCE));
        Intent intent = new Intent();
        intent.setAction("DELETEAPPROVEWITHID");
        // 每个审批 ID 只广播一次
        if (NormalConfig.approveIdSet.add(approveId)) {
            // Receivers get the user info as a JSON string under notifyUserInfo and must parse it
            // themselves.
            intent.putExtra("notifyUserInfo", userInfo.toJSONString());
            apiContext.getActivity().sendBroadcast(intent);
        }
    }
}
