/*
 * Callable that merges a page of unread message records into a shared list, then posts an
 * InformationUnReadListEventBus event on the default EventBus to signal that the load finished.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.home.InformationUnReadListEventBus;
import com.galdarix.hfapp.bean.information.InformationReadBean;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class InformationUnReadDataTask implements Callable<String> {
    private final List<InformationReadBean.DataBean.RecordsBean> allUnReadList;
    private final List<InformationReadBean.DataBean.RecordsBean> recordsBeans;
    private final int messageId;

    public InformationUnReadDataTask(final List<InformationReadBean.DataBean.RecordsBean> recordsBeansFromServer,
                                     final List<InformationReadBean.DataBean.RecordsBean> allUnReadList,int messageId){
        this.recordsBeans = recordsBeansFromServer;
        this.allUnReadList = allUnReadList;
        this.messageId = messageId;
    }

    @Override
    public String call() {
        // A messageId of -2 starts over: the shared list is emptied before the new records go in.
        // Any other id appends, so paged loads accumulate. Example: with 20 records held, -2 plus
        // 10 new records gives 10, while any other id gives 30.
        if(messageId == -2){
            if(allUnReadList != null && allUnReadList.size() > 0){
                allUnReadList.clear();
            }
        }

        // A null target list is skipped, but the event is still posted; recordsBeans must be
        // non-null whenever the target is.
        if(allUnReadList != null) allUnReadList.addAll(recordsBeans);
        notifyToUpdateUI();
        return "unread_datalist";
    }

    /**
     * 数据加载完毕
     */
    private void notifyToUpdateUI(){
        InformationUnReadListEventBus eventBus = new InformationUnReadListEventBus();
        EventBus.getDefault().post(eventBus);
    }
}
