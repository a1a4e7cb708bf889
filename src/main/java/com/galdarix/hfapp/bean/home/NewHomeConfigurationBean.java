/*
 * Models the newer home-configuration response: a boxed Integer code, a message and a DataBean
 * payload. Compared with HomeConfigurationBean, the indicator tiles sit one level deeper, inside
 * DataIndicatorsVoBean next to a DataExplainBean of period and scope key/value strings. A quick
 * mini-program list sits beside the frequently used one. Three fields are typed Object, so they
 * hold whatever was assigned, with no type checks.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

public class NewHomeConfigurationBean implements Serializable {

    /**
     * Boxed, so an absent code is null, and unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer code;
    private DataBean data;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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
         * Untyped Object fields: callers must check the runtime type before casting, because a
         * wrong cast fails with ClassCastException.
         */
        private Object appletEntities;
        private Object dataIndicatorsEntities;
        /**
         * The typed indicator data lives here; reach it through
         * getDataIndicatorsVo().getDataIndicatorsEntities(), checking each step for null.
         */
        private DataIndicatorsVoBean dataIndicatorsVo;
        private Object funcBarEntities;
        private List<PopupsBean> popups;
        private List<NoticeBean> notices;
        /**
         * Both mini-program lists use HFAppletBean, so their entries get the sourceType default of
         * 10 on first read; either list may be null.
         */
        private List<HFAppletBean> quickAppletVos;
        private List<HFAppletBean> oftenUseAppletEntities;

        public Object getAppletEntities() {
            return appletEntities;
        }

        public void setAppletEntities(Object appletEntities) {
            this.appletEntities = appletEntities;
        }

        public Object getDataIndicatorsEntities() {
            return dataIndicatorsEntities;
        }

        public void setDataIndicatorsEntities(Object dataIndicatorsEntities) {
            this.dataIndicatorsEntities = dataIndicatorsEntities;
        }

        public DataIndicatorsVoBean getDataIndicatorsVo() {
            return dataIndicatorsVo;
        }

        public void setDataIndicatorsVo(DataIndicatorsVoBean dataIndicatorsVo) {
            this.dataIndicatorsVo = dataIndicatorsVo;
        }

        public Object getFuncBarEntities() {
            return funcBarEntities;
        }

        public void setFuncBarEntities(Object funcBarEntities) {
            this.funcBarEntities = funcBarEntities;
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
         * The accessors use the name quickAppletEntities while the field is quickAppletVos. A
         * mapper that reads fields and one that reads accessors therefore see different property
         * names, and renaming either side changes which one matches.
         */
        public List<HFAppletBean> getQuickAppletEntities() {
            return quickAppletVos;
        }

        public void setQuickAppletEntities(List<HFAppletBean> quickAppletVos) {
            this.quickAppletVos = quickAppletVos;
        }

        public List<HFAppletBean> getOftenUseAppletEntities() {
            return oftenUseAppletEntities;
        }

        public void setOftenUseAppletEntities(List<HFAppletBean> oftenUseAppletEntities) {
            this.oftenUseAppletEntities = oftenUseAppletEntities;
        }

        public static class DataIndicatorsVoBean implements Serializable {

            private DataExplainBean dataExplain;
            private List<DataIndicatorsEntitiesBean> dataIndicatorsEntities;

            public DataExplainBean getDataExplain() {
                return dataExplain;
            }

            public void setDataExplain(DataExplainBean dataExplain) {
                this.dataExplain = dataExplain;
            }

            public List<DataIndicatorsEntitiesBean> getDataIndicatorsEntities() {
                return dataIndicatorsEntities;
            }

            public void setDataIndicatorsEntities(List<DataIndicatorsEntitiesBean> dataIndicatorsEntities) {
                this.dataIndicatorsEntities = dataIndicatorsEntities;
            }

            /**
             * Four strings that form two key/value pairs, one for the data period and one for the
             * data scope; any of them may be null.
             */
            public static class DataExplainBean implements Serializable {
                private String dataPeriodKey;
                private String dataPeriodValue;
                private String dataScopeKey;
                private String dataScopeValue;

                public String getDataPeriodKey() {
                    return dataPeriodKey;
                }

                public void setDataPeriodKey(String dataPeriodKey) {
                    this.dataPeriodKey = dataPeriodKey;
                }

                public String getDataPeriodValue() {
                    return dataPeriodValue;
                }

                public void setDataPeriodValue(String dataPeriodValue) {
                    this.dataPeriodValue = dataPeriodValue;
                }

                public String getDataScopeKey() {
                    return dataScopeKey;
                }

                public void setDataScopeKey(String dataScopeKey) {
                    this.dataScopeKey = dataScopeKey;
                }

                public String getDataScopeValue() {
                    return dataScopeValue;
                }

                public void setDataScopeValue(String dataScopeValue) {
                    this.dataScopeValue = dataScopeValue;
                }
            }
        }
    }
}
