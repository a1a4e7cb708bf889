// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.node.Node (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a node of the app/page tree
package com.alibaba.ariver.kernel.api.node;

import android.os.Parcelable;

import com.alibaba.ariver.kernel.api.security.Accessor;

/** A node of the container tree: app manager, apps, pages. */
public interface Node extends Parcelable, Accessor {
    Node getParentNode();

    void setParentNode(Node node);

    long getNodeId();

    Node getChild(long nodeId);

    boolean isChildless();

    <T extends Node> T bubbleFindNode(Class<T> type);

    Node getChildAt(int index);

    int getChildCount();

    Node peekChild();

    void pushChild(Node node);

    int getIndexOfChild(Node node);

    Node popChild();

    boolean removeChild(Node node);
}
