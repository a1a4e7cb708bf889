/*
 * Wraps one information-read record so it can be handed on as a single object; the record stays
 * null until setRecordsBean runs.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.information.InformationReadBean;

public class DataUnReadEvenBus {

    private InformationReadBean.DataBean.RecordsBean recordsBean;

    public void setRecordsBean(InformationReadBean.DataBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public InformationReadBean.DataBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }
}
