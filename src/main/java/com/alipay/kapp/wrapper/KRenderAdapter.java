/*
 * Adapts a container Render to the K layer's KRender interface. It forwards the app id, user
 * agent, view and activity calls unchanged to the wrapped instance.
 */
package com.alipay.kapp.wrapper;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.engine.api.Render;
import com.alipay.k.KRender;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
final class KRenderAdapter implements KRender {
    /**
     * Set by the constructor and never replaced; if it is null, every getter throws
     * NullPointerException.
     */
    private Render render;

    public KRenderAdapter(Render render) {
        this.render = render;
    }

    @Override
    public final String getAppId() {
        return render.getAppId();
    }

    @Override
    public final String getUserAgent() {
        return render.getUserAgent();
    }

    @Override
    public final View getView() {
        return render.getView();
    }

    @Override
    public final Activity getActivity() {
        return render.getActivity();
    }
}
