/*
 * K-side view of a container app. Most getters and lifecycle calls forward to the wrapped App, and
 * push and redirect navigation work by running my.navigateTo or my.redirectTo script in the Cube
 * engine. The app's token, read from the ktoken scene parameter, keys the tracer that start stamps
 * and that destroy removes and dumps. Activity results go to the active page's extension point,
 * and permission results go to the container's permission proxy.
 */
package com.alipay.kapp.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.k.KLogger;
import com.alipay.k.KPage;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.alipay.k.vo.KAppVo;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
final class KNebulaAppVo extends KAppVo {
    /**
     * The wrapped container app, set by the constructor. KAppManagerImpl reads it to bind an
     * activity's views.
     */
    App app;
    /**
     * Defaults to aid until KNebulaApp.bindInstanceId replaces it.
     */
    String id = "aid";
    /**
     * Paired with the synchronized start, so the container app is started at most once.
     */
    private boolean started;

    KNebulaAppVo(App app) {
        this.app = app;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getVersion() {
        return app.getAppVersion();
    }

    @Override
    public final String getTinyAppId() {
        return app.getAppId();
    }

    @Override
    public final String getType() {
        return app.getAppType();
    }

    @Override
    public final Bundle getStartParams() {
        return app.getStartParams();
    }

    @Override
    public final Bundle getSceneParams() {
        return app.getSceneParams();
    }

    @Override
    public final KPage getActivePage() {
        // With no active page the result is null. A non-null page is cast on the assumption that
        // it was built by the NATIVE_CUBE factory as a KNebulaPage.
        Page activePage = app.getActivePage();
        if (activePage != null) {
            return ((KNebulaPage) activePage).getkPage();
        }
        return null;
    }

    @Override
    public final Context getContext() {
        // Prefers the activity of the nearest Page that bubbleFindNode finds. It falls back to the
        // owning App's context only when that context is an Activity, and returns null when
        // neither is available.
        Page page = app.bubbleFindNode(Page.class);
        if (page != null) {
            PageContext context = page.getPageContext();
            if (context != null && context.getActivity() != null) {
                return context.getActivity();
            }
        }

        App ownerApp = app.bubbleFindNode(App.class);
        if (ownerApp != null) {
            AppContext appContext = ownerApp.getAppContext();
            if (appContext != null && appContext.getContext() instanceof Activity) {
                return appContext.getContext();
            }
        }

        return null;
    }

    @Override
    public final long getToken() {
        // A missing ktoken gives 0, so tracer calls for such an app all use key 0.
        return getSceneParams().getLong("ktoken", 0L);
    }

    @Override
    public final synchronized void start() {
        // Because the method is synchronized, concurrent callers wait, and repeated calls return
        // here without stamping CONTROL_APP_START again.
        if (started) {
            return;
        }

        KLogger.i("KApp", "start app:" + getTinyAppId());

        // The flag is set before app.start, so a nested call from inside it on the same thread
        // also returns early.
        started = true;
        KTracerContainer.getNonNull(getToken()).stub("CONTROL_APP_START");
        app.start();
    }

    @Override
    public final void pause() {
        app.pause();
    }

    @Override
    public final void resume() {
        app.resume();
    }

    @Override
    public final void exit() {
        app.exit();
    }

    @Override
    public final boolean onBackPressed() {
        // A destroyed or exited app does not consume the back press; otherwise the container's
        // backPressed decides.
        if (app.isDestroyed() || app.isExited()) {
            return false;
        } else {
            return app.backPressed();
        }
    }

    @Override
    public final void destroy() {
        // Observers hear of the destroy first. remove returns null when no tracer is stored under
        // this token, and then dump is skipped.
        super.destroy();

        KTracer kTracer = KTracerContainer.remove(getToken());
        if (kTracer != null) {
            kTracer.dump();
        }
    }

    @Override
    public final void redirectTo(String url) {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            // For example, the url pages/a?x=it's is escaped to pages/a?x=it\'s before it is put
            // between the single quotes of my.redirectTo.
            String js = String.format("my.redirectTo({\n" +
                    "      url: '%s',\n" +
                    "    });", escapeJs(url));
            KLogger.e("redirectTo:" + js);
            ((CubeEngineProxy) app.getEngineProxy()).getCkapp().evalJs(js);
        }
    }

    @Override
    public final void pushPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Uses the same escaping as redirectTo, but my.navigateTo opens a new page instead of
            // replacing the current one.
            String js = String.format("my.navigateTo({\n" +
                    "      url: '%s',\n" +
                    "    });", escapeJs(url));
            KLogger.e("pushPage:" + js);
            ((CubeEngineProxy) app.getEngineProxy()).getCkapp().evalJs(js);
        }
    }

    /**
     * 转义后可安全放入单引号 JS 字符串
     */
    private static String escapeJs(String value) {
        // Backslashes are escaped first, so the backslashes added later for quotes and line breaks
        // are not doubled again. For example, a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public final void popPage() {
        // Pops only when more than one page is alive, so this call never closes the last page;
        // with one page it does nothing.
        if (app.getAlivePageCount() > 1) {
            app.popPage(null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the active page when there is one, otherwise to the app node itself.
        Node dispatchNode = app.getActivePage() != null ? app.getActivePage() : app;
        ExtensionPoint.as(ActivityResultPoint.class)
                .node(dispatchNode)
                .create()
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {

        // Goes to the container's shared permission proxy, not to a particular node.
        RVProxy.get(RVNativePermissionRequestProxy.class)
                .onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
