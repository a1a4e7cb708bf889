/*
 * Mutable holder that ties a component to an instance id and a node id, plus a message id.
 */
package com.dalvebex.cube.platform.component;

public class CKComponentInfo {
    private String mInstanceId;
    private String mNodeId;
    /**
     * Stays -1 until setMsgId is called, so -1 means no message id has been set.
     */
    private long msgId = -1;

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(String mInstanceId) {
        this.mInstanceId = mInstanceId;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
