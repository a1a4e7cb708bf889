/*
 * Wraps one commission list record so it can be handed on as a single object; the record stays
 * null until setRecordsBean runs.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.commission.CommissionListBean;

public class DataCommssionEvenBus {

    private CommissionListBean.DataBean.RecordsBean recordsBean;

    public void setRecordsBean(CommissionListBean.DataBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public CommissionListBean.DataBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }
}
