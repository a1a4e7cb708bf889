/*
 * Event payload that wraps one information record in toRemoveReadRecordsBean. There is no
 * constructor argument, so the record is null until the setter runs.
 */
package com.galdarix.hfapp.bean.information;

public class NotifyUnReadEventBus {
    private InformationReadBean.DataBean.RecordsBean toRemoveReadRecordsBean;

    public void setToRemoveReadRecordsBean(InformationReadBean.DataBean.RecordsBean toRemoveReadRecordsBean) {
        this.toRemoveReadRecordsBean = toRemoveReadRecordsBean;
    }

    public InformationReadBean.DataBean.RecordsBean getToRemoveReadRecordsBean() {
        return toRemoveReadRecordsBean;
    }
}
