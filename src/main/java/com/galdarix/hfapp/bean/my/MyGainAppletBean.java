/*
 * The reply holds a DataBean with two sub-beans, archives and businessCard, and each carries an
 * app id and an applet URL. Reading one goes through getData().getArchives().getAppletUrl() or the
 * businessCard path, with a null check at each level, since any level the reply lacked stays null.
 */
package com.galdarix.hfapp.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of homePage/information/applet.
 */
public class MyGainAppletBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private ArchivesBean archives;
        private BusinessCardBean businessCard;

        public ArchivesBean getArchives() {
            return archives;
        }

        public void setArchives(ArchivesBean archives) {
            this.archives = archives;
        }

        public BusinessCardBean getBusinessCard() {
            return businessCard;
        }

        public void setBusinessCard(BusinessCardBean businessCard) {
            this.businessCard = businessCard;
        }

        /**
         * ArchivesBean and BusinessCardBean have the same two fields but are distinct types, so
         * one can't be assigned to the other, and code that handles both reads each one
         * separately.
         */
        public static class ArchivesBean implements Serializable {
            private String appId;
            private String appletUrl;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppletUrl() {
                return appletUrl;
            }

            public void setAppletUrl(String appletUrl) {
                this.appletUrl = appletUrl;
            }
        }

        /**
         * Has the same fields as ArchivesBean; if the shared shape changes, both classes need the
         * same edit.
         */
        public static class BusinessCardBean implements Serializable {
            private String appId;
            private String appletUrl;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppletUrl() {
                return appletUrl;
            }

            public void setAppletUrl(String appletUrl) {
                this.appletUrl = appletUrl;
            }
        }
    }
}
