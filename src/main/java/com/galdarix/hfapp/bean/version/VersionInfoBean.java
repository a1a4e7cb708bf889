/*
 * Models a version-check reply: a code and a message around a nested DataBean that carries the
 * update choice, the version number, a URL and a message text. Both classes are Serializable plain
 * holders that do no checks.
 */
package com.galdarix.hfapp.bean.version;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of backend/get/new/version; choice 1 forces the update.
 */
public class VersionInfoBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Null until it is set; check it before reading any nested field.
     */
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
        /**
         * A boxed Integer, so it stays null when the reply leaves it out. Unboxing null into an
         * int throws NullPointerException, so compare with equals or check for null first.
         */
        private Integer choice;
        private String versionNumber;
        private String versionUrl;
        private String versionMsg;

        public Integer getChoice() {
            return choice;
        }

        public void setChoice(Integer choice) {
            this.choice = choice;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getVersionUrl() {
            return versionUrl;
        }

        public void setVersionUrl(String versionUrl) {
            this.versionUrl = versionUrl;
        }

        public String getVersionMsg() {
            return versionMsg;
        }

        public void setVersionMsg(String versionMsg) {
            this.versionMsg = versionMsg;
        }
    }
}
