/*
 * Holds one commission list record with the same shape as DataCommssionEvenBus, but as a separate
 * type; the record stays null until set.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.commission.CommissionListBean;

public class HomeDataCommssionEvenBus {

    private CommissionListBean.DataBean.RecordsBean recordsBean;

    public void setRecordsBean(CommissionListBean.DataBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public CommissionListBean.DataBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }
}
