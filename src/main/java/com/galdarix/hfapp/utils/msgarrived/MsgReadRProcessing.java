/*
 * Plain value holder pairing a button URL with a PopupsBean through getters and setters, without
 * checking either value.
 */
package com.galdarix.hfapp.utils.msgarrived;

import com.galdarix.hfapp.bean.home.PopupsBean;

/**
 * Description:消息处理类：主要是丰富消息的功能，用于不同情况下消息返回功能的定义
 */
public class MsgReadRProcessing {
    private String buttonUrl;
    private PopupsBean msgReadPopupsBean;

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public PopupsBean getMsgReadPopupsBean() {
        return msgReadPopupsBean;
    }

    public void setMsgReadPopupsBean(PopupsBean msgReadPopupsBean) {
        this.msgReadPopupsBean = msgReadPopupsBean;
    }
}
