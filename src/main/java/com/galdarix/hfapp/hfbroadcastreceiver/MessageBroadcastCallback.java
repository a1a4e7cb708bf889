/*
 * Callbacks MessageBroadCaseReceiver uses to report new and read messages.
 */
package com.galdarix.hfapp.hfbroadcastreceiver;

import com.galdarix.hfapp.bean.information.InformationReadBean;

public interface MessageBroadcastCallback {
    void receiveAddMsg(InformationReadBean.DataBean.RecordsBean msg);
    void receiveReadMsg(Integer readMsgId);
}
