/*
 * Callable that refreshes two caller-owned lists at once, commission records and information
 * records. It then posts a DataMsgTodoListEventBus event on the default EventBus to signal that
 * the load finished.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.home.DataMsgTodoListEventBus;
import com.galdarix.hfapp.bean.information.InformationReadBean;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class MsgTodoDataTask implements Callable<String> {
    private List<CommissionListBean.DataBean.RecordsBean> commissionRecordsBeans;
    private List<CommissionListBean.DataBean.RecordsBean> allCommissionList;
    private List<InformationReadBean.DataBean.RecordsBean> informationRecordsBeans;
    private List<InformationReadBean.DataBean.RecordsBean> allInformationList;

    public MsgTodoDataTask(List<CommissionListBean.DataBean.RecordsBean> commissionRecordsBeans, List<CommissionListBean.DataBean.RecordsBean> allCommissionList,
                           List<InformationReadBean.DataBean.RecordsBean> informationRecordsBeans, List<InformationReadBean.DataBean.RecordsBean> allInformationList) {
        this.commissionRecordsBeans = commissionRecordsBeans;
        this.allCommissionList = allCommissionList;
        this.informationRecordsBeans = informationRecordsBeans;
        this.allInformationList = allInformationList;
    }

    @Override
    public String call() throws Exception {
        // Both targets are emptied first, even when the matching source is null or empty, so a
        // missing batch leaves that list empty rather than stale. Both targets must be non-null.
        // Example: with 8 commissions held, a null commission batch and 3 information records
        // leave 0 and 3.
        if (allCommissionList.size() > 0) {
            allCommissionList.clear();
        }
        if (allInformationList.size() > 0) {
            allInformationList.clear();
        }
        if (commissionRecordsBeans != null) {
            if (commissionRecordsBeans.size() > 0) {
                allCommissionList.addAll(commissionRecordsBeans);
            }
        }
        if (informationRecordsBeans != null) {
            if (informationRecordsBeans.size() > 0) {
                allInformationList.addAll(informationRecordsBeans);
            }
        }
        // Posted only after both lists have been updated.
        nofityToUpdateUI();
        return "msgto_datalist";
    }

    /**
     * 数据加载完毕
     */
    private void nofityToUpdateUI() {
        DataMsgTodoListEventBus eventBus = new DataMsgTodoListEventBus();
        EventBus.getDefault().post(eventBus);
    }
}
