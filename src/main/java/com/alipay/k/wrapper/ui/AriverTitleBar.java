/*
 * Title bar adapter that shows a KTitleView, made by the K delegate or by a TitleBarView fallback,
 * through the Ariver TitleBar interface, and passes its click and back events to the page.
 * attachPage must run before any event callback, since it stores the KNebulaPage those callbacks
 * use. It also applies the start parameters: default title, background color, scroll-driven
 * transparency, and hiding the back button on the first page. Calls for subtitles, image titles,
 * setting a divider, loading and the option menu do nothing.
 */
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.ui.KTitleView;
import com.alipay.kapp.wrapper.KNebulaApp;
import com.alipay.kapp.wrapper.KNebulaPage;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public class AriverTitleBar implements TitleBar, KTitleView.KTitleEventHandler {

    private KTitleView kTitleBar;
    private KNebulaPage page;
    private int transparentMaxScroll;
    private String transparentMode;

    public AriverTitleBar(Context context, KNebulaApp app){
        // A null delegate and a delegate that returns null both end in the TitleBarView fallback.
        kTitleBar = K.getDelegate() == null ? null : K.getDelegate().createTitleView(app.getkApp(), context);
        if(kTitleBar == null){
            kTitleBar = new TitleBarView(context);
        }
    }

    @Override
    public void attachPage(Page page) {
        // The page must be a KNebulaPage; any other Page fails this cast.
        this.page = (KNebulaPage)page;
        kTitleBar.attachPage(this.page.getkPage(), this);
        Bundle params = page.getStartParams();
        String title = params.getString("defaultTitle");
        if(!TextUtils.isEmpty(title)){
            setTitle(title, "", null, null, false);
        }
        // Without titleBarColor the value -1 is passed, which stays opaque white after the alpha
        // mask.
        int colorInt = BundleUtils.getInt(params, "titleBarColor", -1);
        setTitleColor(colorInt, false, false);

        transparentMode = BundleUtils.getString(params, "transparentTitle");
        // "always" and "auto" get the same scroll-based fading; any other value leaves the bar's
        // alpha unchanged here.
        if(TextUtils.equals("always", transparentMode) || TextUtils.equals("auto", transparentMode)){
            KLogger.i("AriverTitleBar","transparent title:" + transparentMode);
            // Alpha is set once for the current scroll position and again on every scroll change,
            // with a distance of 255 when scrollDistance is missing.
            transparentMaxScroll = BundleUtils.getInt(params, "scrollDistance", 255);
            calculateTransparent(page.getRender().getScrollY());
            page.getRender().setScrollChangedCallback(new ScrollChangedCallback() {
                @Override
                public void onScroll(int dx, int dy) {
                    calculateTransparent(page.getRender().getScrollY());
                }
            });
        }
        // With only one alive page there is no earlier page in this app to go back to, so the back
        // button is hidden.
        if(page.getApp().getAlivePageCount() == 1){
            showBackButton(false);
        }
    }

    @Override
    public View getContent() {
        return kTitleBar.getContent();
    }

    @Override
    public void setTitle(String title, String subTitle, String imageTitle, String transparentTitle, boolean fromJs) {
        kTitleBar.setTitle(title);
    }

    @Override
    public void setTitleColor(int color, boolean isTransparent, boolean fromJs) {
        // The alpha byte is forced to 0xff, so any alpha from the caller is dropped; for example,
        // 0x336699 becomes 0xff336699. When isTransparent is true the color is replaced with
        // white.
        int newColor = isTransparent ? Color.WHITE : color;
        int colorWithAlpha = 0xff000000 | newColor;
        kTitleBar.setBackgroundColor(colorWithAlpha);
    }

    @Override
    public int getTitleColor() {
        return kTitleBar.getBackgroundColor();
    }

    @Override
    public String getTitle() {
        return kTitleBar.getTitle();
    }

    @Override
    public void showBackButton(boolean show) {
        kTitleBar.showBackButton(show);
    }

    @Override
    public View getDivider() {
        return kTitleBar.getDivider();
    }

    @Override
    public void setDivider(View view) {

    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getTransparentTitle() {
        return "";
    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }


    @Override
    public void showTitleLoading(boolean show) {

    }

    @Override
    public void showOptionMenu(boolean show) {

    }

    @Override
    public void setTransparentTitle(String transparentTitle) {

    }

    @Override
    public void onDestroy() {

    }

    private void setTitleAlpha(int alpha){
        kTitleBar.setAlpha(alpha);
    }

    private void calculateTransparent(int scrollY){
        // Below the distance, alpha grows linearly: with distance 200 and scrollY 100, 100 * 255 /
        // 200 gives 127. At or past the distance it is 255, or 0 for a negative offset. A distance
        // of 0 or less always takes the first branch, so the division never divides by zero.
        int absScrollY = Math.abs(scrollY);
        if (absScrollY >= transparentMaxScroll) {
            setTitleAlpha(scrollY <= 0 ? 0 : 255);
        } else {
            setTitleAlpha(Math.abs(scrollY * 255 / transparentMaxScroll));
        }
    }

    @Override
    public void onTitleClick() {
        // Clicks are not handled here; the render gets a "titleClick" event, and a home click
        // sends "onBackHomeClick".
        EngineUtils.sendToRender(page.getRender(), "titleClick", null , null);
    }

    @Override
    public void onBackPressed() {
        page.backPressed();
    }

    @Override
    public void onHomeClick() {
        EngineUtils.sendToRender(page.getRender(), "onBackHomeClick", null , null);
    }
}
