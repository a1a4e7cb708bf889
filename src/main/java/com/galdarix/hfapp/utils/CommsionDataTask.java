package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.home.CommsionListEventBus;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Merges a page of approvals into the shown list: a first page (approveId -1) replaces it, a later page is
 * appended. Then posts CommsionListEventBus so the list is redrawn.
 */
public class CommsionDataTask implements Callable<String> {
    private final List<CommissionListBean.DataBean.RecordsBean> page;
    private final List<CommissionListBean.DataBean.RecordsBean> allList;
    private final int approveId;

    public CommsionDataTask(List<CommissionListBean.DataBean.RecordsBean> page, List<CommissionListBean.DataBean.RecordsBean> allList, int approveId) {
        this.page = page;
        this.allList = allList;
        this.approveId = approveId;
    }

    @Override
    public String call() {
        if (approveId == -1) {
            allList.clear();
        }
        if (page != null) {
            allList.addAll(page);
        }
        EventBus.getDefault().post(new CommsionListEventBus());
        return "commsion_datalist";
    }
}
