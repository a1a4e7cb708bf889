// Stand-in for the mini-program container's com.alibaba.ariver.app.AppNode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app node
package com.alibaba.ariver.app;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeInstance;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.mpaas.mriver.api.resource.MriverResource;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.concurrent.atomic.AtomicLong;

/** A running app: start data, a stack of pages, lifecycle points fired as it starts and exits. */
public class AppNode extends NodeInstance implements App {
    private static final AtomicLong TOKENS = new AtomicLong(1);

    protected String mAppId;
    protected Bundle mStartParams = new Bundle();
    protected Bundle mSceneParams = new Bundle();
    private long startToken = TOKENS.getAndIncrement();
    private AppContext appContext;
    private RVEngine engineProxy;
    private boolean exited;
    private boolean destroyed;
    private boolean paused;
    private boolean started;

    public AppNode(AppManager appManager) {
        super(appManager);
    }

    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams != null ? startParams : new Bundle();
        mSceneParams = sceneParams != null ? sceneParams : new Bundle();
        // a launcher that knows its token already passes it in
        startToken = mSceneParams.getLong("startToken", startToken);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAppVersion() {
        AppModel model = MriverResource.getAppModel(mAppId);
        return model != null ? model.getAppVersion() : mStartParams.getString("version");
    }

    @Override
    public String getAppType() {
        // Fixed in this stub, so every app reports itself a tiny app, where the library takes the
        // type from the app being loaded.
        return "TINY_APP";
    }

    @Override
    public boolean isTinyApp() {
        return true;
    }

    @Override
    public long getStartToken() {
        return startToken;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public Bundle getSceneParams() {
        return mSceneParams;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void bindContext(AppContext appContext) {
        this.appContext = appContext;
        // a started app moved to another host shows its page there
        if (started) {
            showActivePage();
        }
    }

    private void showActivePage() {
        Page page = getActivePage();
        if (appContext != null && page != null) {
            appContext.start(page);
        }
    }

    @Override
    public Page getActivePage() {
        Node top = peekChild();
        return top instanceof Page ? (Page) top : null;
    }

    @Override
    public int getAlivePageCount() {
        return getChildCount();
    }

    public boolean isFirstPage() {
        return getChildCount() <= 1;
    }

    /** Adds a page on top and shows it. */
    public void pushPage(Page page) {
        pushChild(page);
        if (page instanceof PageNode) {
            ((PageNode) page).enter();
        }
    }

    @Override
    public void popPage(Bundle params) {
        Page page = getActivePage();
        if (page != null) {
            page.exit(false);
        }
    }

    /** A page left: drop it; the app exits with its last page. */
    void onPageExit(Page page) {
        removeChild(page);
        if (isChildless() && !exited) {
            exit();
        }
    }

    @Override
    public RVEngine getEngineProxy() {
        return engineProxy;
    }

    protected void trySetupEngineProxy(String shortName) {
        engineProxy = EngineStack.getInstance().getByNode(this);
        onEngineSetup(true, null);
    }

    protected void onEngineSetup(boolean status, String reason) {
    }

    protected void onLoadResult(AppLoadResult loadResult, long loadStart) {
        ExtensionPoint.as(AppOnLoadResultPoint.class).node(this).create().onLoadResult(this, loadResult);
    }

    @Override
    public InstanceType getInstanceType() {
        return InstanceType.MPAAS;
    }

    /** Loads the app (engine, package) and shows it. */
    @Override
    public void start() {
        trySetupEngineProxy("stand-in");
        ExtensionPoint.as(AppStartPoint.class).node(this).create().onAppStart(this);
        onLoadResult(new AppLoadResult(MriverResource.getAppModel(mAppId), mStartParams.getString("url")), SystemClock.elapsedRealtime());
        started = true;
        showActivePage();
        resume();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        ExtensionPoint.as(AppResumePoint.class).node(this).create().onAppResume(this);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean backPressed() {
        Page page = getActivePage();
        if (page != null && page.backPressed()) {
            return true;
        }
        performBack();
        return true;
    }

    public void performBack() {
        Page page = getActivePage();
        if (page != null) {
            page.exit(true);
        } else {
            exit();
        }
    }

    @Override
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        Node child;
        while ((child = popChild()) != null) {
            if (child instanceof PageNode) {
                ((PageNode) child).destroy();
            } else if (child instanceof Page) {
                ExtensionPoint.as(PageExitPoint.class).node(child).create().onPageExit((Page) child);
            }
        }
        ExtensionPoint.as(AppDestroyPoint.class).node(this).create().onAppDestroy(this);
        Node parent = getParentNode();
        if (parent instanceof AppManager) {
            ((AppManager) parent).exitApp(getNodeId());
        }
        onDestroy();
        if (appContext != null) {
            appContext.destroy();
        }
    }

    protected void onDestroy() {
        destroyed = true;
    }

    @Override
    public boolean isExited() {
        return exited;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public String toString() {
        return "App{" + mAppId + "}";
    }
}
