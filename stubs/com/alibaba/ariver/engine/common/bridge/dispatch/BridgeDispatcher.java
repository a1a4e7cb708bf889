// Stand-in for the mini-program container's com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the bridge dispatcher
package com.alibaba.ariver.engine.common.bridge.dispatch;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.node.Node;
import com.mpaas.mriver.api.engine.MriverEngine;

/** Routes a page's call to the JS-API engine. */
public class BridgeDispatcher {
    private static final BridgeDispatcher INSTANCE = new BridgeDispatcher();

    public static BridgeDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(NativeCallContext context, BridgeCallback callback, boolean needPermission) {
        Node node = context.getNode();
        Page page = node instanceof Page ? (Page) node : node instanceof App ? ((App) node).getActivePage() : null;
        MriverEngine.callBridge(page, context.getName(), context.getParams(), callback);
    }
}
