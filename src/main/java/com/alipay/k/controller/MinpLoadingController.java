/*
 * Keeps the activity open when startup fails. showEmptyState adds the loading view to the
 * container if it has no parent yet, gives it the start params with token 0, and shows the failure
 * message as its title.
 */
package com.alipay.k.controller;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 出错时在加载页上展示提示, 而不是关闭页面
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class MinpLoadingController extends MinpActivityController {

    public MinpLoadingController(FragmentActivity activity, LoadingHost host) {
        super(activity, host);
    }

    @Override
    protected final void showEmptyState(ViewGroup containerView, String message, Bundle startParams) {
        if (host.getLoadingView().getContentView().getParent() == null) {
            containerView.addView(host.getLoadingView().getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        host.getLoadingView().onResult(0L, startParams);
        host.getLoadingView().onTitleChanged(message);
    }
}
