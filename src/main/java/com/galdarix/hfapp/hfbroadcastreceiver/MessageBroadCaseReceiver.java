/*
 * Turns message broadcasts into calls on the callback given to the constructor. READMESSAGE
 * reports a message id as read, and UPDATENOTICE reports a new message. A new message is delivered
 * only if its id is above the value stored under "maxMsgId" in shared preferences.
 */
package com.galdarix.hfapp.hfbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;

public class MessageBroadCaseReceiver extends BroadcastReceiver {

    /**
     * onReceive calls this without a null check.
     */
    private MessageBroadcastCallback backValueInterface;

    public MessageBroadCaseReceiver(MessageBroadcastCallback readMsgFromBroadcastBackValue) {
        this.backValueInterface = readMsgFromBroadcastBackValue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("READMESSAGE".equals(action)) {
            String msgInfo = intent.getStringExtra("notifyUserInfo");
            JSONObject remoteInfo = JSON.parseObject(msgInfo);
            // A payload that parses to null ends handling with no callback.
            if (remoteInfo == null) {
                return;
            }
            // The id is passed on as is and is null if the key is absent.
            Integer messageId=remoteInfo.getInteger("messageId");
            backValueInterface.receiveReadMsg(messageId);
        } else if ("UPDATENOTICE".equals(action)) {
            String notifyUserAccountMsg = intent.getStringExtra("notifyUserInfo");
            if (StringUtils.isNotEmpty(notifyUserAccountMsg)){
                InformationReadBean.DataBean.RecordsBean model = JSONObject.parseObject(notifyUserAccountMsg, InformationReadBean.DataBean.RecordsBean.class);
                if (model!=null){
                    int maxMsgId= SharedPrefrenceUtils.getInt(Application10.getAppContext(),"maxMsgId");
                    // For example, with a stored maxMsgId of 40, message 41 is delivered and
                    // anything at or below 40 is ignored as already known.
                    if (model.getMessageId()>maxMsgId){
                        backValueInterface.receiveAddMsg(model);
                    }
                }
            }
        }
    }
}
