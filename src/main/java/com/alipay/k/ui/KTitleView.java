/*
 * Contract for a page's title bar. It exposes its content and divider views and holds the title
 * text, background colour, alpha and back-button visibility. It forwards home, title and back taps
 * to the KTitleEventHandler passed in with the page through attachPage.
 */
package com.alipay.k.ui;

import android.view.View;

import com.alipay.k.KPage;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public interface KTitleView {

    View getContent();

    /**
     * 分割线
     *
     * @return
     */
    View getDivider();

    /**
     * 配置引擎层的事件回调
     *
     * @param page
     * @param handler 事件回调
     */
    void attachPage(KPage page, KTitleEventHandler handler);

    void setTitle(String title);

    int getBackgroundColor();

    void setBackgroundColor(int color);

    void showBackButton(boolean visible);

    void setAlpha(int alpha);

    String getTitle();

    /**
     * Receives the taps on a title view once attachPage has linked the two.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-k",
            ExportJarName = "unknown",
            Level = "product",
            Product = ":android-phone-wallet-k")
    public interface KTitleEventHandler {
        void onHomeClick();

        void onTitleClick();

        void onBackPressed();
    }

}
