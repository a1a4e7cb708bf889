/*
 * Wraps a status code, a message and a data block holding two size and id pairs, one for messages
 * and one for to-dos.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of message/unread/event.
 */
public class AppUnreadCountBean implements Serializable {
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
        /**
         * All four values are boxed Integers, so any of them may be null when absent. For example,
         * a null msgSize unboxed into an int throws a NullPointerException.
         */
        private Integer msgSize;
        private Integer msgId;
        /**
         * Set independently of the message pair. Nothing in the class ties either pair's size to
         * its id.
         */
        private Integer toDoSize;
        private Integer toDoId;

        public Integer getMsgSize() {
            return msgSize;
        }

        public void setMsgSize(Integer msgSize) {
            this.msgSize = msgSize;
        }

        public Integer getMsgId() {
            return msgId;
        }

        public void setMsgId(Integer msgId) {
            this.msgId = msgId;
        }

        public Integer getToDoSize() {
            return toDoSize;
        }

        public void setToDoSize(Integer toDoSize) {
            this.toDoSize = toDoSize;
        }

        public Integer getToDoId() {
            return toDoId;
        }

        public void setToDoId(Integer toDoId) {
            this.toDoId = toDoId;
        }
    }
}
