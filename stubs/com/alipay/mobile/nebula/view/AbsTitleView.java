// Stand-in for the mini-program container's com.alipay.mobile.nebula.view.AbsTitleView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the custom H5 title bar base
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.h5container.api.H5Page;

import java.util.List;

/**
 * The base of a custom H5 title bar: bound to its page, it turns close / back / home clicks into
 * page actions (close the page; go back in the web view, else close; reload the page's URL).
 */
public abstract class AbsTitleView implements H5TitleView {
    protected H5Page h5Page;

    public void setH5Page(H5Page page) {
        this.h5Page = page;
    }

    protected void invokePageCloseEvent() {
        if (h5Page != null) {
            h5Page.exitPage();
        }
    }

    protected void invokePageBackEvent() {
        if (h5Page == null) {
            return;
        }
        WebView webView = h5Page.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            h5Page.exitPage();
        }
    }

    protected void invokeHomeClickEvent() {
        if (h5Page != null && h5Page.getUrl() != null) {
            h5Page.getWebView().loadUrl(h5Page.getUrl());
        }
    }

    /** Tells the container the bar's look changed; this container lays nothing out again. */
    protected void notifyTitleBarChanged() {
    }
    public abstract int getBackgroundColor();

    public abstract void setBackgroundAlphaValue(int value);

    public abstract void setBackgroundColor(int color);

    public abstract void setTitleImage(Bitmap bitmap);

    public abstract void setTitle(String title);

    public abstract void setSubTitle(String title);

    public abstract TextView getMainTitleView();

    public abstract TextView getSubTitleView();

    public abstract String getTitle();

    public abstract void resetTitle();

    public abstract void showTitleLoading(boolean show);

    public abstract void showCloseButton(boolean show);

    @Override
    public abstract View getContentView();

    public abstract void showBackButton(boolean show);

    public abstract void showBackHome(boolean show);

    public abstract void showOptionMenu(boolean show);

    public abstract View getPopAnchor();

    public abstract View getOptionMenuContainer(int index);

    public abstract void setOptionMenu(boolean showLoading, boolean isTextStyle, boolean isTinyApp, List<MenuData> data);

    /** One option-menu entry. */
    public static class MenuData {
        public String title;
        public String icon;
        public String color;
        public Bitmap iconBitmap;

        public String getIcon() {
            return icon;
        }
    }
}
