/*
 * Carries a message type string and a message id; an unset id reads as 0 and an unset type as
 * null.
 */
package com.galdarix.hfapp.bean.home;

/**
 * 刷新消息数目
 *
 */

public class RefershMsgCountEventBus {
    private String msgType;

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * A primitive int, so an id of 0 cannot be told apart from one that was never set.
     */
    private int messageId;
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
