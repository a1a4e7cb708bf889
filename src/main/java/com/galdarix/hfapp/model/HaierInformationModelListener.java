/*
 * Callback that delivers the message types used to filter the message list.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;

import java.util.List;

public interface HaierInformationModelListener {
    void getFilterMsgTypeData(List<MsgTypeResponseEntity.MsgType> messageTypeData);
}
