/*
 * A handler for bridge actions: doJavaScriptCommand processes an event, and onRelease lets the
 * handler clean up when its plugin is released.
 */
package com.galdarix.hfapp.js;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public interface JSCommandExecutor {
    boolean doJavaScriptCommand(H5Event event, H5BridgeContext context);

    void onRelease();
}
