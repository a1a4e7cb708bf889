// Stand-in for the mini-program container's com.alibaba.ariver.app.PageNode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page node
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.NodeInstance;

/** A page of an app: its URI and start data, its context; exit removes it from its app. */
public class PageNode extends NodeInstance implements Page {
    private final App app;
    private final String pageURI;
    private final Bundle startParams;
    private final Bundle sceneParams;
    private final EmbedType embedType;
    private PageContext pageContext;
    private boolean loaded;
    private boolean exited;

    public PageNode(App app, String pageURI, Bundle startParams, Bundle sceneParams) {
        this(app, pageURI, startParams, sceneParams, EmbedType.NO);
    }

    public PageNode(App app, String pageURI, Bundle startParams, Bundle sceneParams, EmbedType embedType) {
        super(app);
        this.app = app;
        this.pageURI = pageURI;
        this.startParams = startParams != null ? startParams : new Bundle();
        this.sceneParams = sceneParams != null ? sceneParams : new Bundle();
        this.embedType = embedType;
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public String getPageURI() {
        return pageURI;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    public EmbedType getEmbedType() {
        return embedType;
    }

    @Override
    public PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public void bindContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    public Render getRender() {
        // In the library a page has the render its engine draws it in, but this stub gives none,
        // so DefaultFragmentManager never adds a render view to a page container.
        return null;
    }

    void enter() {
        ExtensionPoint.as(PageInitPoint.class).node(this).create().onPageInit(pageURI, startParams, sceneParams);
        onEnter();
    }

    protected void onEnter() {
        setPageLoaded();
    }

    public void setPageLoaded() {
        loaded = true;
    }

    public boolean isPageLoaded() {
        return loaded;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public void exit(boolean withAnim) {
        if (exited) {
            return;
        }
        destroy();
        if (app instanceof AppNode) {
            ((AppNode) app).onPageExit(this);
        } else if (app != null) {
            app.removeChild(this);
        }
    }

    void destroy() {
        if (exited) {
            return;
        }
        exited = true;
        ExtensionPoint.as(PageExitPoint.class).node(this).create().onPageExit(this);
        onDestroy();
    }

    public void onDestroy() {
        if (pageContext != null) {
            pageContext.destroy();
        }
    }

    @Override
    public boolean isExited() {
        return exited;
    }

    @Override
    public String toString() {
        return "Page{" + pageURI + "}";
    }
}
