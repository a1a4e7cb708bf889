/*
 * Gives a page a context that resolves its Activity from the environment service's current top
 * activity. It has no views of its own: content, loading, error, title bar, container and
 * embed-view accessors all return null, and destroy and applyTransparentTitle do nothing.
 */
package com.mpaas.cube.extension.jsapi.ariver.runtime;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.lang.ref.WeakReference;

public class CubePageContext implements PageContext {
    @Override
    public Activity getActivity() {
        // The activity is held only through a WeakReference, so get() can return null once that
        // activity has been collected.
        WeakReference<Activity> weakReference = RVProxy.get(RVEnvironmentService.class).getTopActivity();

        return weakReference.get();
    }

    @Override
    public void destroy() {

    }

    @Override
    public ViewGroup getContentView() {
        return null;
    }

    @Override
    public LoadingView getLoadingView() {
        return null;
    }

    @Override
    public ErrorView getErrorView() {
        return null;
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    @Override
    public PageContainer getPageContainer() {
        return null;
    }

    @Override
    public IEmbedViewManager getEmbedViewManager() {
        return null;
    }

    @Override
    public void applyTransparentTitle(boolean transparent) {

    }
}
