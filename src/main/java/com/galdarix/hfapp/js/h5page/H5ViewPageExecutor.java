/*
 * Serves three web-page bridge actions, each matched case-insensitively by its own if check:
 * refreshing the pending list, closing the current page, and showing or hiding the title bar. The
 * refresh action reads the current approval id and source from shared preferences. It broadcasts
 * them as a JSON extra only the first time that id enters the shared approveIdSet.
 */
package com.galdarix.hfapp.js.h5page;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.NormalConfig;

public class H5ViewPageExecutor implements JSCommandExecutor {


    @Override
    public boolean doJavaScriptCommand(H5Event h5Event, H5BridgeContext h5BridgeContext) {

        String action = h5Event.getAction();
        JSONObject paramObj = h5Event.getParam();
        if ("refreshScheduleList".equalsIgnoreCase(action))
            //刷新待办列表接口
        {
            //回调给native
            JSONObject notifyUserInfo = new JSONObject();
            String approveId = SharedPrefrenceUtils.getString(h5Event.getActivity(), NormalConfig.CURRENTAPPROVEID);
            notifyUserInfo.put("approveId", approveId);
            notifyUserInfo.put("source", SharedPrefrenceUtils.getString(h5Event.getActivity(), NormalConfig.CURRENTAPPROVESOURCE));
            Intent intent = new Intent();
            intent.setAction("DELETEAPPROVEWITHID");

            // Set.add returns false when the id is already in the shared set, so repeated
            // refreshes for one approval broadcast only once.
            if (NormalConfig.approveIdSet.add(approveId)) {
                intent.putExtra("notifyUserInfo", notifyUserInfo.toJSONString());
                h5Event.getActivity().sendBroadcast(intent);
            }
        }
        if ("closeTopWebVC".equalsIgnoreCase(action)) {
            //关闭当前webview界面
            h5Event.getH5page().exitPage();

        }

        if ("hiddenNavigationBar".equalsIgnoreCase(action)) {
            //隐藏或显示navigation bar
            Boolean isHidden = paramObj.getBoolean("hidden");
            H5TitleView h5TitleBar = h5Event.getH5page().getH5TitleBar();
            // Boolean.TRUE.equals treats a missing or null hidden value as false, so the bar is
            // shown unless hidden is explicitly true.
            if (Boolean.TRUE.equals(isHidden)) {
                h5TitleBar.getContentView().setVisibility(View.GONE);
            } else {
                h5TitleBar.getContentView().setVisibility(View.VISIBLE);
            }
        }

        // Returns true for every action, including ones that none of the checks above match.
        return true;
    }

    /**
     * Broadcasts a postNotification action with DELETEAPPROVEWITHID as its noticeKey extra,
     * carrying none of the approval data.
     */
    private void notifyToNative(H5Event h5Event) {
        Intent intent = new Intent();
        intent.setAction("postNotification");
        intent.putExtra("noticeKey", "DELETEAPPROVEWITHID");
        h5Event.getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRelease() {

    }

}
