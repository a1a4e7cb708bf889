/*
 * Page lifecycle extension registered by MriverInitImpl for the exit, init and hide points. When a
 * page exits or is hidden, it dismisses that page's loading view so a spinner left open does not
 * outlive the page; the other callbacks do nothing.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;

public class PageLifeCycleExtension implements PageExitPoint, PageInitPoint, PageHidePoint {
    @Override
    public void onPageExit(Page page) {
        // Either the page context or its loading view can be absent; then nothing is dismissed.
        PageContext pageContext = page.getPageContext();
        if (null != pageContext) {
            LoadingView loadingView = pageContext.getLoadingView();
            if (null != loadingView) {
                loadingView.dismiss();
            }
        }
    }

    @Override
    public void onPageHide(Page page) {
        // Same dismissal as on exit, so a page covered by another also loses its loading view.
        PageContext pageContext = page.getPageContext();
        if (null != pageContext) {
            LoadingView loadingView = pageContext.getLoadingView();
            if (null != loadingView) {
                loadingView.dismiss();
            }
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageInit(String query, Bundle extras, Bundle params) {

    }

    @Override
    public void onInitialized() {

    }
}
