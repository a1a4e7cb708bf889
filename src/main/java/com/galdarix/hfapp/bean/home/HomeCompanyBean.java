/*
 * Wraps a status code, a message and a list of companies, each with an id, a name and a logo
 * string.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * The user's companies.
 */
public class HomeCompanyBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * A primitive int, so an entry with no id reads 0. Code that looks a company up by id
         * cannot tell that from a real id of 0.
         */
        private int firmId;
        private String firmName;
        /**
         * Kept as text. This class loads no image from it.
         */
        private String firmLogo;

        public int getFirmId() {
            return firmId;
        }

        public void setFirmId(int firmId) {
            this.firmId = firmId;
        }

        public String getFirmName() {
            return firmName;
        }

        public void setFirmName(String firmName) {
            this.firmName = firmName;
        }

        public String getFirmLogo() {
            return firmLogo;
        }

        public void setFirmLogo(String firmLogo) {
            this.firmLogo = firmLogo;
        }
    }
}
