// Stand-in for the mini-program container's com.mpaas.mriver.integration.extensions.MiniAppNavigationExtension (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the built-in back-navigation JS-API
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.other.BaseMiniAppNavigator;
import com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy;

/** The container's navigateBackMiniProgram: asks the navigator proxy to go back. */
public class MiniAppNavigationExtension extends SimpleBridgeExtension {
    @ActionFilter
    public BridgeResponse navigateBackMiniProgram(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                                                  @BindingParam(value = "appId", required = true) String appId,
                                                  @BindingNode(Page.class) Page page) {
        MiniAppNavigatorCreatorProxy proxy = RVProxy.get(MiniAppNavigatorCreatorProxy.class);
        if (proxy == null) {
            return BridgeResponse.UNKNOWN_ERROR;
        }
        BaseMiniAppNavigator navigator = proxy.create(apiContext.getActivity(), apiContext.getAppId(), appId);
        navigator.setPageNode(page);
        return navigator.navigateBackMiniProgram() ? BridgeResponse.SUCCESS : BridgeResponse.UNKNOWN_ERROR;
    }
}
