/*
 * Holds a type number and a content block with one int and one String.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * rc_indicator message.
 */
public class MqttArrivedIncitorBean implements Serializable {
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
         * A primitive int, so it reads 0 when no value was set, unlike the boxed state in
         * MqttArrivedDealTokenBean's content.
         */
        private int in;
        /**
         * May be null, and nothing here checks its value.
         */
        private String tf;

        public int getIn() {
            return in;
        }

        public void setIn(int in) {
            this.in = in;
        }

        public String getTf() {
            return tf;
        }

        public void setTf(String tf) {
            this.tf = tf;
        }
    }
}
