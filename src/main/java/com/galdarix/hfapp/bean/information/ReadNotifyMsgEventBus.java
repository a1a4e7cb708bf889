/*
 * Event payload that wraps one information record. Its accessors are named getRecordsBean and
 * setRecordsBean, but they read and write the field toYetReadRecordsBean.
 */
package com.galdarix.hfapp.bean.information;

public class ReadNotifyMsgEventBus {

    private InformationReadBean.DataBean.RecordsBean toYetReadRecordsBean;

    public InformationReadBean.DataBean.RecordsBean getRecordsBean() {
        return toYetReadRecordsBean;
    }

    public void setRecordsBean(InformationReadBean.DataBean.RecordsBean toYetReadRecordsBean) {
        this.toYetReadRecordsBean = toYetReadRecordsBean;
    }
}
