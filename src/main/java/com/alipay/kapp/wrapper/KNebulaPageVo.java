/*
 * K-side view of a container page. Id, parameters and URL are read from the wrapped KNebulaPage,
 * the app comes from that page's KNebulaApp, and the renderer is wrapped once at construction.
 */
package com.alipay.kapp.wrapper;

import android.os.Bundle;

import com.alipay.k.KRender;
import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public final class KNebulaPageVo extends KPageVo {
    /**
     * Defaults to pid until KNebulaPage.bindInstanceId replaces it.
     */
    String id = "pid";
    private KNebulaPage page;
    private KRender render;

    KNebulaPageVo(KNebulaPage page) {
        this.page = page;
        // The render is captured here once; if the page later returns a different render,
        // getRender still gives the adapter around this first one.
        render = new KRenderAdapter(page.getRender());
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final KAppVo getApp() {
        // Returns the same KAppVo instance for every page of one app, since each KNebulaApp holds
        // a single wrapper.
        return page.getApp().getkApp();
    }

    @Override
    public final Bundle getStartParams() {
        return page.getStartParams();
    }

    @Override
    public final Bundle getSceneParams() {
        return page.getSceneParams();
    }

    @Override
    public final KRender getRender() {
        return render;
    }

    @Override
    public final String getUrl() {
        return page.getPageURI();
    }
}
