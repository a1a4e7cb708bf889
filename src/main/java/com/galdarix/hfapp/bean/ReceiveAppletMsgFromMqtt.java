/*
 * Holds one HFAppletBean under the name content and passes that reference through unchanged.
 */
package com.galdarix.hfapp.bean;

import com.galdarix.hfapp.bean.home.HFAppletBean;

public class ReceiveAppletMsgFromMqtt {


    private HFAppletBean content;

    public HFAppletBean getContent() {
        return content;
    }

    public void setContent(HFAppletBean content) {
        this.content = content;
    }
}
