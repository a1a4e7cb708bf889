/*
 * Wraps a reply code and message around a list of MsgType groups, each with a source id, source
 * name, message count and selection flag. MsgFilterGroupBean reuses MsgType, so both replies yield
 * the same group objects.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * Message groups.
 */
public class MsgTypeResponseEntity implements Serializable {
    private int code;
    private String msg;
    private List<MsgType> data;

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

    public List<MsgType> getData() {
        return data;
    }

    public void setData(List<MsgType> data) {
        this.data = data;
    }

    public static class MsgType implements Serializable {
        /**
         * source and msgSourceCount are boxed Integers, so an absent value stays null, and
         * unboxing one without a check throws NullPointerException.
         */
        private Integer source;
        private String sourceName;
        private Integer msgSourceCount;
        /**
         * Primitive boolean, false by default; only setSelect changes it, and no code here ties it
         * to the other fields.
         */
        private boolean select;

        public Integer getSource() {
            return source;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public String getSourceName() {
            return sourceName;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public Integer getMsgSourceCount() {
            return msgSourceCount;
        }

        public void setMsgSourceCount(Integer msgSourceCount) {
            this.msgSourceCount = msgSourceCount;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
