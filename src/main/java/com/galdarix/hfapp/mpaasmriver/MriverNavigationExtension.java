/*
 * Replaces the engine's handling of the navigateBackMiniProgram JSAPI so returning to another mini
 * app goes through whatever navigator the installed MiniAppNavigatorCreatorProxy builds. The
 * request's extraData object is flattened into a string map and handed to that navigator. Since
 * MriverInitImpl installs a proxy that creates CustomMiniAppNavgator, the custom back method is
 * normally the one called.
 */
package com.galdarix.hfapp.mpaasmriver;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.other.BaseMiniAppNavigator;
import com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy;
import com.mpaas.mriver.integration.extensions.MiniAppNavigationExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MriverNavigationExtension extends MiniAppNavigationExtension {

    /**
     * appId is required and names the mini app to return to. The result is SUCCESS when the chosen
     * back method returns true, and UNKNOWN_ERROR otherwise.
     */
    @Override
    @ActionFilter
    public BridgeResponse navigateBackMiniProgram(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                                                  @BindingParam(value = "appId", required = true) String appId,
                                                  @BindingNode(Page.class) Page page) {
        MiniAppNavigatorCreatorProxy creatorProxy = RVProxy.get(MiniAppNavigatorCreatorProxy.class);
        // The current app's id is passed as the source and the requested appId as the target.
        BaseMiniAppNavigator navigator = creatorProxy.create(apiContext.getActivity(),
                apiContext.getAppId(), appId);
        navigator.setPageNode(page);
        Map<String, String> extraData = extractData(params);
        navigator.setExtraData(extraData);
        // A CustomMiniAppNavgator uses customNavBack in place of the base navigateBackMiniProgram.
        if (navigator instanceof CustomMiniAppNavgator) {
            return ((CustomMiniAppNavgator) navigator).customNavBack() ? BridgeResponse.SUCCESS: BridgeResponse.UNKNOWN_ERROR;
        }
        return navigator.navigateBackMiniProgram() ? BridgeResponse.SUCCESS : BridgeResponse.UNKNOWN_ERROR;
    }

    /**
     * Returns null when the request has no extraData object; otherwise each value is read with
     * getString, so {"extraData":{"a":1,"b":"x"}} becomes a map of "a" to "1" and "b" to "x".
     */
    private Map<String, String> extractData(JSONObject jsonObject) {
        JSONObject extraData = JSONUtils.getJSONObject(jsonObject, "extraData", null);
        if (extraData == null) {
            // null is passed straight to setExtraData, so the navigator receives no map at all
            // rather than an empty one.
            return null;
        }
        Map<String, String> results = new HashMap<String, String>();
        Set<String> keys = extraData.keySet();
        for (String key : keys) {
            String value = extraData.getString(key);
            results.put(key, value);
        }
        return results;
    }
}
