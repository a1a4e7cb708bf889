package com.galdarix.hfapp.hfbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveEntity;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;

public class ReceiveTodoPostNotificationBroadCast extends BroadcastReceiver {
    private TodoBroadCastCallback callbackPage;

    public ReceiveTodoPostNotificationBroadCast(TodoBroadCastCallback todoBroadCastCallback) {
        callbackPage = todoBroadCastCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("DELETEAPPROVEWITHID".equals(intent.getAction())) {
            String msgInfo = intent.getStringExtra("notifyUserInfo");//获取广播数据
            CommissionListBean.DataBean.RecordsBean message = JSON.parseObject(msgInfo, CommissionListBean.DataBean.RecordsBean.class);
            // A payload that parses to null is dropped without a callback.
            if (message == null) {
                return;
            }
            callbackPage.receiveDeleteToDo(message);
        } else if ("UPDATESCHEDULE".equals(intent.getAction())) {//监听新的待办
            String msgInfo = intent.getStringExtra("notifyUserInfo");//获取广播数据
            CommissionListBean.DataBean.RecordsBean message = JSON.parseObject(msgInfo, CommissionListBean.DataBean.RecordsBean.class);
            if (message != null) {
                int preToDoId = SharedPrefrenceUtils.getInt(Application10.getAppContext(), "toDoId");
                if (message.getApproveId() <= preToDoId) {
                    return;
                }
                callbackPage.receiveAddToDo(message);
            }
        } else if ("DELETEAPPROVES".equals(intent.getAction())) {//批量删除待办
            String msgInfo = intent.getStringExtra("notifyUserInfo");//获取广播数据
            // Empty extras return before parsing, so receiveBatchDeleteToDo only ever gets a
            // parsed, non-null entity.
            if (TextUtils.isEmpty(msgInfo)) {
                return;
            }
            BatchDeleteApproveEntity message = JSON.parseObject(msgInfo, BatchDeleteApproveEntity.class);
            if (message == null) {
                return;
            }
            callbackPage.receiveBatchDeleteToDo(message);
        }
    }

}
