/*
 * Callback contract through which a page is told it was shown, hidden, reloaded or retitled, or
 * was given a result or a named event. It is also asked whether it is visible and which view it
 * shows. EMPTY is a shared instance that does nothing, for callers that need a listener but have
 * none.
 */
package com.alipay.k.ui;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public interface KPageListener {
    void onShow();

    /**
     * 返回值结果
     *
     * @param token
     * @param data  数据
     */
    void onResult(long token, Bundle data);

    void onTitleChanged(String title);

    /**
     * 接收事件
     *
     * @param event 事件名称
     * @param data  数据
     */
    void onMessage(String event, String data);

    void onHide();

    void onReload();

    boolean isVisible();

    View getContentView();

    /**
     * 空实现
     */
    public static final KPageListener EMPTY = new KPageListener() {
        // Nothing in EMPTY assigns this field, so it stays null.
        private View contentView;

        @Override
        public final void onShow() {
        }

        @Override
        public final void onResult(long token, Bundle data) {
        }

        @Override
        public final void onTitleChanged(String title) {
        }

        @Override
        public final void onMessage(String event, String data) {
        }

        @Override
        public final void onHide() {
        }

        @Override
        public final void onReload() {
        }

        @Override
        public final boolean isVisible() {
            // EMPTY always reports itself as not visible, so callers never treat it as a shown
            // page.
            return false;
        }

        @Override
        public final View getContentView() {
            // Always null for EMPTY, so callers must cope with a missing content view.
            return contentView;
        }
    };
}
