/*
 * Holds a type number and a content block with a state and a last password update value.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * deal_mqtt message.
 */
public class MqttArrivedDealTokenBean implements Serializable {
    private int type;
    private ContentBean content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        /**
         * Boxed, so a missing state is null. Compare it with equals, or unbox it only after a null
         * check.
         */
        private Integer state;
        /**
         * Kept as a String, and no date format is enforced here.
         */
        private String lastPasswordUpdate;

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public String getLastPasswordUpdate() {
            return lastPasswordUpdate;
        }

        public void setLastPasswordUpdate(String lastPasswordUpdate) {
            this.lastPasswordUpdate = lastPasswordUpdate;
        }
    }
}
