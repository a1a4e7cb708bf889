// Stand-in for the mini-program container's com.alibaba.ariver.app.api.PageContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the views of a page
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;

/** The views and activity a page shows in. */
public interface PageContext {
    Activity getActivity();

    ViewGroup getContentView();

    LoadingView getLoadingView();

    ErrorView getErrorView();

    TitleBar getTitleBar();

    PageContainer getPageContainer();

    IEmbedViewManager getEmbedViewManager();

    void applyTransparentTitle(boolean transparent);

    void destroy();
}
