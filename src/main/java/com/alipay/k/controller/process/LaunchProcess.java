/*
 * Final step, which checks that the session has a url or page to open and then asks the listener
 * to launch. It reads url and page from the session params, falls back to the app model's default
 * page when page is empty, and calls finish at the end.
 */
package com.alipay.k.controller.process;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.k.CodecacheUtil;
import com.alipay.k.KLogger;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.TracedMinpContext;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class LaunchProcess implements MinpProcess {
    @Override
    public final void execute(ContextHost context) {
        MinpController host = (MinpController) context;
        KLogger.i("LaunchProcess", "====== LaunchProcess execute ======");
        //run process
        TracedMinpContext session = host.session;
        Bundle launchParams = session.params;
        String url = launchParams.getString("url");
        String page = launchParams.getString("page");
        // An explicit page param takes precedence over the model's default page.
        if (TextUtils.isEmpty(page)) {
            page = CodecacheUtil.getDefaultPage(session.appModel);
        }
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(page)) {
            host.fail("launch app without page or url,goto error");
        } else {
            AriverAdaptor.notifyPrepareStatusBundle(session.appModel,
                    "0", session.params);
            // The trace prefers the url param; for example, with no url and page "index", the
            // trace records "index".
            host.session.tracer.set("url", TextUtils.isEmpty(url) ? page : url);
            host.listener.onLaunch();
        }
        // Called on both paths; after fail, finish returns early and the queue stops.
        host.finish();
    }

    @Override
    public final int getType() {
        return TYPE_LAUNCH;
    }
}
