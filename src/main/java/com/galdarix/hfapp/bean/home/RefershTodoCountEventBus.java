/*
 * Carries two values for a to-do count event, a message type string and an approval id, and both
 * stay null until their setters are called.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Event: a to-do count changed.
 */
public class RefershTodoCountEventBus implements Serializable {
    private String msgType;
    /**
     * This is a boxed Integer, so a missing id reads as null, and unboxing it into an int without
     * a check throws NullPointerException.
     */
    private Integer approveId;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Integer getApproveId() {
        return approveId;
    }

    public void setApproveId(Integer approveId) {
        this.approveId = approveId;
    }
}
