// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.node.NodeInstance (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the base of the stand-in app and page nodes
package com.alibaba.ariver.kernel.api.node;

import android.os.Parcel;

import com.alibaba.ariver.kernel.api.security.Group;
import com.alibaba.ariver.kernel.api.security.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The plain node: a parent, an ordered list of children and an id. */
public abstract class NodeInstance implements Node {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private final long nodeId = NEXT_ID.getAndIncrement();
    private final List<Node> children = new ArrayList<>();
    private Node parent;

    protected NodeInstance(Node parent) {
        this.parent = parent;
    }

    @Override
    public Node getParentNode() {
        return parent;
    }

    @Override
    public void setParentNode(Node node) {
        parent = node;
    }

    @Override
    public long getNodeId() {
        return nodeId;
    }

    @Override
    public synchronized Node getChild(long id) {
        for (Node child : children) {
            if (child.getNodeId() == id) {
                return child;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean isChildless() {
        return children.isEmpty();
    }

    @Override
    public <T extends Node> T bubbleFindNode(Class<T> type) {
        Node node = this;
        while (node != null) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
            node = node.getParentNode();
        }
        return null;
    }

    @Override
    public synchronized Node getChildAt(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public synchronized int getChildCount() {
        return children.size();
    }

    @Override
    public synchronized Node peekChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    @Override
    public synchronized void pushChild(Node node) {
        children.add(node);
        node.setParentNode(this);
    }

    @Override
    public synchronized int getIndexOfChild(Node node) {
        return children.indexOf(node);
    }

    @Override
    public synchronized Node popChild() {
        return children.isEmpty() ? null : children.remove(children.size() - 1);
    }

    @Override
    public synchronized boolean removeChild(Node node) {
        return children.remove(node);
    }

    protected synchronized List<Node> childList() {
        return new ArrayList<>(children);
    }

    @Override
    public List<? extends Permission> usePermissions() {
        return Collections.emptyList();
    }

    @Override
    public void inquiry(List<? extends Permission> permissions, InquiryCallback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public Group getGroup() {
        return Group.NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(nodeId);
    }
}
