/*
 * Receives to-do changes from ReceiveTodoPostNotificationBroadCast. Add and single delete default
 * to no-ops, so an implementer only has to handle batch deletion.
 */
package com.galdarix.hfapp.hfbroadcastreceiver;

import com.galdarix.hfapp.bean.commission.BatchDeleteApproveEntity;
import com.galdarix.hfapp.bean.commission.CommissionListBean;

public interface TodoBroadCastCallback {
    default void receiveAddToDo(CommissionListBean.DataBean.RecordsBean model) {
        return;
    }

    default void receiveDeleteToDo(CommissionListBean.DataBean.RecordsBean model) {
        return;
    }

    void receiveBatchDeleteToDo(BatchDeleteApproveEntity model);

}
