/*
 * Models a home-configuration response: an int status code, a message and a DataBean payload.
 * DataBean groups the lists a home screen is built from: indicator tiles
 * (DataIndicatorsEntitiesBean), function bar entries, popups, frequently used mini-programs
 * (HFAppletBean) and notices. Callers reach each list through its plain getter. Every class in
 * this nesting implements Serializable, so Java serialization can write the whole tree provided
 * PopupsBean and NoticeBean are serializable too.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

public class HomeConfigurationBean implements Serializable {
    /**
     * A primitive int, so a missing code reads as 0; NewHomeConfigurationBean uses a boxed Integer
     * for the same field.
     */
    private int code;
    private String msg;
    /**
     * May be null; every list is reached through getData() first, so that step needs its own null
     * check.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Each list field is null until set and may also be empty; no getter substitutes an empty
     * list.
     */
    public static class DataBean implements Serializable {

        private List<DataIndicatorsEntitiesBean> dataIndicatorsEntities;
        private List<FuncBarEntitiesBean> funcBarEntities;
        private List<PopupsBean> popups;
        /**
         * Typed as HFAppletBean rather than the nested AppletEntitiesBean, so these entries carry
         * the badge, status and source-type fields of that class.
         */
        private List<HFAppletBean> oftenUseAppletEntities;
        private List<NoticeBean> notices;

        public List<DataIndicatorsEntitiesBean> getDataIndicatorsEntities() {
            return dataIndicatorsEntities;
        }

        public void setDataIndicatorsEntities(List<DataIndicatorsEntitiesBean> dataIndicatorsEntities) {
            this.dataIndicatorsEntities = dataIndicatorsEntities;
        }

        public List<FuncBarEntitiesBean> getFuncBarEntities() {
            return funcBarEntities;
        }

        public void setFuncBarEntities(List<FuncBarEntitiesBean> funcBarEntities) {
            this.funcBarEntities = funcBarEntities;
        }

        public List<HFAppletBean> getOftenUseAppletEntities() {
            return oftenUseAppletEntities;
        }

        public void setOftenUseAppletEntities(List<HFAppletBean> oftenUseAppletEntities) {
            this.oftenUseAppletEntities = oftenUseAppletEntities;
        }

        public List<PopupsBean> getPopups() {
            return popups;
        }

        public void setPopups(List<PopupsBean> popups) {
            this.popups = popups;
        }

        public List<NoticeBean> getNotices() {
            return notices;
        }

        public void setNotices(List<NoticeBean> notices) {
            this.notices = notices;
        }

        /**
         * One function bar entry: icon, numeric id, name, target URL and sort weight; the int
         * fields read 0 when unset.
         */
        public static class FuncBarEntitiesBean implements Serializable {

            private String funcBarIcon;
            private int funcBarId;
            private String funcBarName;
            private String funcBarUrl;
            private int showOrder;

            public String getFuncBarIcon() {
                return funcBarIcon;
            }

            public void setFuncBarIcon(String funcBarIcon) {
                this.funcBarIcon = funcBarIcon;
            }

            public int getFuncBarId() {
                return funcBarId;
            }

            public void setFuncBarId(int funcBarId) {
                this.funcBarId = funcBarId;
            }

            public String getFuncBarName() {
                return funcBarName;
            }

            public void setFuncBarName(String funcBarName) {
                this.funcBarName = funcBarName;
            }

            public String getFuncBarUrl() {
                return funcBarUrl;
            }

            public void setFuncBarUrl(String funcBarUrl) {
                this.funcBarUrl = funcBarUrl;
            }

            public int getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(int showOrder) {
                this.showOrder = showOrder;
            }
        }

        /**
         * A flatter mini-program record than HFAppletBean. Here appletId and size are primitive
         * ints, so absent values read 0 instead of null, and it holds no badge, status or
         * source-type data.
         */
        public static class AppletEntitiesBean implements Serializable {

            private String appId;
            private String appletName;
            private String appletIcon;
            private String appletUrl;
            private String edition;
            private int showOrder;
            private int size;
            private int appletId;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppletIcon() {
                return appletIcon;
            }

            public void setAppletIcon(String appletIcon) {
                this.appletIcon = appletIcon;
            }

            public int getAppletId() {
                return appletId;
            }

            public void setAppletId(int appletId) {
                this.appletId = appletId;
            }

            public String getAppletName() {
                return appletName;
            }

            public void setAppletName(String appletName) {
                this.appletName = appletName;
            }

            public String getAppletUrl() {
                return appletUrl;
            }

            public void setAppletUrl(String appletUrl) {
                this.appletUrl = appletUrl;
            }

            public String getEdition() {
                return edition;
            }

            public void setEdition(String edition) {
                this.edition = edition;
            }

            public int getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(int showOrder) {
                this.showOrder = showOrder;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }
        }
    }
}
