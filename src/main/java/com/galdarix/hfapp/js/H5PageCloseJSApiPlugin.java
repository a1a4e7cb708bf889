/*
 * Registers the "setCloseAction" bridge action and stores, for each page, a map from the given
 * path to its params object in LocalStoreMPaasH5PageUtil. The key is the page WebView's hash code
 * as a string, so a later call from the same WebView replaces the earlier map. Other actions fall
 * through to the superclass.
 */
package com.galdarix.hfapp.js;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import java.util.HashMap;
import java.util.Map;

public class H5PageCloseJSApiPlugin extends H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("setCloseAction");
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event.getAction().equalsIgnoreCase("setCloseAction")) {
            // the page's WebView hash code is used as the cache key
            int hashCode = event.getH5page().getWebView().hashCode();

            JSONObject params = event.getParam();
            // With null params an empty map is stored, which still overwrites any earlier entry
            // for this WebView; a missing "path" becomes a null key.
            Map map = new HashMap();
            if (params != null) {
                String path = params.getString("path");
                JSONObject params4h5 = params.getJSONObject("params");
                map.put(path, params4h5);
            }
            LocalStoreMPaasH5PageUtil.save(String.valueOf(hashCode), map);
            // No bridge result is sent back for this action.
            return true;
        }

        return super.handleEvent(event, context);
    }

    public void onRelease() {
        super.onRelease();
    }
}
