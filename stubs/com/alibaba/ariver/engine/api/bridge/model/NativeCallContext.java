// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.NativeCallContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a bridge call
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

/** One call from a page: the node it comes from, the action name and its params. */
public class NativeCallContext {
    private final Node node;
    private final String name;
    private final JSONObject params;

    private NativeCallContext(Node node, String name, JSONObject params) {
        this.node = node;
        this.name = name;
        this.params = params;
    }

    public Node getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public static class Builder {
        private Node node;
        private String name;
        private JSONObject params;

        public Builder node(Node node) {
            this.node = node;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(node, name, params);
        }
    }
}
