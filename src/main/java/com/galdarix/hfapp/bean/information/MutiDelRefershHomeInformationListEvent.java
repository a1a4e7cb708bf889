/*
 * Event payload that carries a list of information records. The setter stores the list itself
 * rather than a copy, and the field is null until the setter is called.
 */
package com.galdarix.hfapp.bean.information;

import java.util.List;

public class MutiDelRefershHomeInformationListEvent {

    private List<InformationReadBean.DataBean.RecordsBean> refershRecordsBean;

    public List<InformationReadBean.DataBean.RecordsBean> getRefershRecordsBean() {
        return refershRecordsBean;
    }

    public void setRefershRecordsBean(List<InformationReadBean.DataBean.RecordsBean> refershRecordsBean) {
        this.refershRecordsBean = refershRecordsBean;
    }
}
