// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.node.DataNode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a data node
package com.alibaba.ariver.kernel.api.node;

/** A node that carries start data. */
public interface DataNode extends Node {
}
