/*
 * Container page node for NATIVE_CUBE apps. It owns one KNebulaPageVo, built in either constructor
 * once the PageNode is set up. It stamps tracer points under its app's K token when the page is
 * entered and when it finishes loading. It destroys the page wrapper after the node's own teardown
 * so observers learn of it.
 */
package com.alipay.kapp.wrapper;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.PageContext;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public class KNebulaPage extends PageNode {
    private KNebulaPageVo kPage;

    public KNebulaPage(App app, String pageURI, Bundle startParams, Bundle sceneParams) {
        super(app, pageURI, startParams, sceneParams);
        // Created after super(...), so the wrapper reads getRender from an initialised node. kPage
        // is still null while the PageNode constructor runs.
        kPage = new KNebulaPageVo(this);
    }

    public KNebulaPage(App app,
                       String pageURI,
                       Bundle startParams,
                       Bundle sceneParams,
                       EmbedType embedType) {
        super(app, pageURI, startParams, sceneParams, embedType);
        kPage = new KNebulaPageVo(this);
    }

    /**
     * 绑定实例id
     *
     * @param instanceId
     */
    public void bindInstanceId(String instanceId) {
        kPage.id = instanceId;
    }

    @Override
    public KNebulaApp getApp() {
        // The cast relies on the page belonging to a NATIVE_CUBE app, which createApp in
        // KAppManagerImpl builds as a KNebulaApp.
        return (KNebulaApp) super.getApp();
    }

    public KPageVo getkPage() {
        return kPage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // kPage is null only before a constructor has assigned it, so the guard skips the wrapper
        // in that window.
        if (kPage != null) {
            kPage.destroy();
        }
    }

    @Override
    public void setPageLoaded() {
        // The token is found through the page wrapper's app, that is, the owning app's ktoken
        // scene parameter.
        KTracerContainer.getNonNull(kPage.getApp().getToken()).stub("RENDER_JS_PAGE_LOADED");
        super.setPageLoaded();
    }

    @Override
    public void bindContext(PageContext pageContext) {
        super.bindContext(pageContext);
    }

    @Override
    protected void onEnter() {
        // RENDER_JS_PAGE_LOAD is stamped before the superclass enter logic; RENDER_JS_PAGE_LOADED
        // comes later from setPageLoaded.
        KTracerContainer.getNonNull(kPage.getApp().getToken()).stub("RENDER_JS_PAGE_LOAD");
        super.onEnter();
    }

    @Override
    public boolean backPressed() {
        return super.backPressed();
    }
}
