/*
 * Bundles an action string with an OssErrorInfo and a VideoInfoBean. All three start as null, and
 * the class does not tie either object to the action.
 */
package com.galdarix.hfapp.bean.applet;

import com.galdarix.hfapp.bean.home.VideoInfoBean;

public class BaseAppletEvent {
    /**
     * Free text with no checks, so any reader must match the exact strings that senders use.
     */
    private String action;

    private OssErrorInfo errorInfo;

    private VideoInfoBean infoBean;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public OssErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(OssErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public VideoInfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(VideoInfoBean infoBean) {
        this.infoBean = infoBean;
    }
}
