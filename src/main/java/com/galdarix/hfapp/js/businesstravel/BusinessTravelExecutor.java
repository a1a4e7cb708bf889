/*
 * Turns a page's postNotification call into an in-app broadcast whose action is the page-supplied
 * noticeKey, carrying userInfo as a JSON string extra. The DELETEAPPROVEWITHID key is filtered
 * through NormalConfig.approveIdSet, so it is broadcast only when adding its approve id succeeds;
 * no bridge result is sent to the page.
 */
package com.galdarix.hfapp.js.businesstravel;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.NormalConfig;

/**
 *  商旅相关执行者
 */
public class BusinessTravelExecutor implements JSCommandExecutor {

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext mContext) {
        String action = event.getAction();
        if ("postNotification".equalsIgnoreCase(action)) {       //通知
            notifyToNative(event) ;
        }
        return true;
    }

    /**
     * 通知native
     */
    private void notifyToNative(H5Event event) {
        JSONObject jsApiParams = event.getParam();
        JSONObject userInfo = jsApiParams.getJSONObject("userInfo");
        String noticeKey = jsApiParams.getString("noticeKey");   //要通知的内容的key

        // An empty noticeKey sends nothing. setPackage limits delivery to receivers in this app's
        // own package.
        if (StringUtils.isNotEmpty(noticeKey)) {
            Intent intent = new Intent();
            intent.setAction(noticeKey);
            intent.setPackage(event.getActivity().getPackageName());
            String userInfoJson = userInfo == null ? null : userInfo.toJSONString();
            intent.putExtra("notifyUserInfo", userInfoJson);
            if (noticeKey.equals("DELETEAPPROVEWITHID")) {
                // Without userInfo, or if it does not parse to a record, nothing is broadcast for
                // this key.
                if (StringUtils.isEmpty(userInfoJson)) return;

                CommissionListBean.DataBean.RecordsBean recordsBean = JSON.parseObject(userInfoJson, CommissionListBean.DataBean.RecordsBean.class);
                if (recordsBean == null) return;

                // add returns false when the id string is already in the set, e.g. approveId 42 is
                // broadcast the first time and skipped the second time.
                boolean isNewApproveId = NormalConfig.approveIdSet.add(String.valueOf(recordsBean.getApproveId()));
                //如果这个进行更新的单子没有存在，则继续通知
                if (isNewApproveId)
                    event.getActivity().sendBroadcast(intent);
            } else {

                event.getActivity().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onRelease() {
    }
}
