/*
 * Holds one content string for the refresh event; it is null until setContent is called, and
 * getContent returns the same reference that was set.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * refresh_hfmpaas message: the applet to refresh.
 */
public class RefreshMPaasAppletFromMqttUseEventBusMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
