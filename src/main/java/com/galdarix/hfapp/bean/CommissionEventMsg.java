/*
 * Wraps one CommissionListBean.DataBean.RecordsBean in a mutable holder. The setter stores the
 * given reference and the getter returns that same object, or null until the setter has run.
 */
package com.galdarix.hfapp.bean;

import com.galdarix.hfapp.bean.commission.CommissionListBean;

public class CommissionEventMsg {

    private CommissionListBean.DataBean.RecordsBean recordsBean;

    public void setRecordsBean(CommissionListBean.DataBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public CommissionListBean.DataBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }
}
