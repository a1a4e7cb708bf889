/*
 * Event payload that wraps one information record in toAddYetReadRecordsBean. There is no
 * constructor argument, so the record is null until the setter runs.
 */
package com.galdarix.hfapp.bean.information;

public class NotifyYetReadEventBus {
    private InformationReadBean.DataBean.RecordsBean toAddYetReadRecordsBean;

    public void setToAddYetReadRecordsBean(InformationReadBean.DataBean.RecordsBean toAddYetReadRecordsBean) {
        this.toAddYetReadRecordsBean = toAddYetReadRecordsBean;
    }

    public InformationReadBean.DataBean.RecordsBean getToAddYetReadRecordsBean() {
        return toAddYetReadRecordsBean;
    }
}
