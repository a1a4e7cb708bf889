/*
 * Bridges the K app loader to the Ariver/mPaaS container. The constructor registers a node factory
 * for the NATIVE_CUBE app type, so the container builds K's own app, page, title bar and page
 * container for such apps. The other methods look up or start apps through the container's
 * AppManager and return the KApp held by the resulting KNebulaApp, or bind an activity's views to
 * an app. An app that comes back as anything other than a KNebulaApp, or no app at all, yields
 * null from the lookups.
 */
package com.alipay.kapp.wrapper;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.k.AppLoader;
import com.alipay.k.KApp;
import com.alipay.k.KConst;
import com.alipay.k.KLogger;
import com.alipay.k.wrapper.ui.AriverAppContext;
import com.alipay.k.wrapper.ui.AriverEmptyTitleBar;
import com.alipay.k.wrapper.ui.AriverPageContainer;
import com.alipay.k.wrapper.ui.AriverPageContext;
import com.alipay.k.wrapper.ui.AriverTitleBar;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.app.MRAppManager;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public final class KAppManagerImpl extends AppLoader {
    /**
     * Apps K starts carry the app type NATIVE_CUBE (AriverAdaptor.putStartToken); the container
     * makes their app and page nodes, and the title bar and container of their pages, as K's own.
     */
    public KAppManagerImpl() {
        // Each new instance registers this factory under NATIVE_CUBE. Apps of that type then get
        // their nodes, title bar and container from these four methods.
        MRAppManager.registerNodeFactory("NATIVE_CUBE", new MRAppManager.NodeFactory() {
            @Override
            public AppNode createApp(AppManager appManager) {
                return new KNebulaApp(appManager);
            }

            @Override
            public Page createPage(App app, String pageURI, Bundle startParams, Bundle sceneParams) {
                return new KNebulaPage(app, pageURI, startParams, sceneParams);
            }

            @Override
            public TitleBar createTitleBar(Context context, App app, Page page) {
                // A KConst.KEY_NO_TITLEBAR start parameter equal to YES in any letter case (for
                // example yes or Yes) gives an empty title bar. Any other value, or no value,
                // gives the full AriverTitleBar.
                if ("YES".equalsIgnoreCase(page.getStartParams().getString(KConst.KEY_NO_TITLEBAR))) {
                    return new AriverEmptyTitleBar(context);
                }
                // The cast relies on the app having been built by createApp above, which always
                // returns a KNebulaApp.
                return new AriverTitleBar(context, (KNebulaApp) app);
            }

            @Override
            public PageContainer createPageContainer(Context context, App app, Page page) {
                // Every NATIVE_CUBE page gets an AriverPageContainer tied to its app, whatever its
                // start parameters.
                return new AriverPageContainer(context, app);
            }
        });
    }

    @Override
    public final KApp getAppByToken(long token) {
        AppManager appManager = RVProxy.get(AppManager.class);
        // A token that matches no app, or matches an app of another type, ends in the null return
        // below.
        App app = appManager.findAppByToken(token);
        if (app instanceof KNebulaApp) {
            return ((KNebulaApp) app).getkApp();
        }

        return null;
    }


    @Override
    public final KApp startApp(String appId, Bundle startParams, Bundle sceneParams) {
        AppManager appManager = RVProxy.get(AppManager.class);
        // The container chooses the node type from the app's type. The K app is returned only when
        // the node comes back as a KNebulaApp; otherwise the result is null.
        App app = appManager.startApp(appId, startParams, sceneParams);

        if (app instanceof KNebulaApp) {
            KLogger.i("KAppManager", "newApp:" + app.getStartToken());
            return ((KNebulaApp) app).getkApp();
        }

        return null;
    }

    @Override
    public final void bindPageContext(KApp kApp,
                                      FragmentActivity activity,
                                      int viewId,
                                      int tabBarViewId,
                                      boolean transparent) {
        // Precondition: kApp must be a KNebulaAppVo, as returned by getAppByToken or startApp
        // here. Any other KApp throws ClassCastException.
        KNebulaAppVo kNebulaAppVo = (KNebulaAppVo) kApp;
        App app = kNebulaAppVo.app;
        // transparent selects a page context, otherwise an app context; both get the same views and token.
        app.bindContext(
                transparent ? new AriverPageContext(app, activity, viewId, tabBarViewId, kNebulaAppVo.getToken()) :
                        new AriverAppContext(app, activity, viewId, tabBarViewId, kNebulaAppVo.getToken()));

    }
}
