package com.galdarix.hfapp.utils.msgarrived;

/**
 * Event: a message read elsewhere (e.g. from a popup), to be marked read in the message list.
 */
public class MsgReadPrcoessingtoInformationUnread {
    private String msgId;
    private int messageId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
