/*
 * Title bar that shows nothing: its content is an empty FrameLayout set to GONE, every setter and
 * lifecycle call is ignored, and every getter returns null or 0. It fits hosts that need a
 * TitleBar object but no visible title area.
 */
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public class AriverEmptyTitleBar implements TitleBar {

    private ViewGroup viewGroup;
    public AriverEmptyTitleBar(Context context){
        // The view is created once per instance and never filled, so adding it to a layout takes
        // no space while it stays GONE.
        viewGroup = new FrameLayout(context);
        viewGroup.setVisibility(View.GONE);
    }
    @Override
    public View getContent() {
        return viewGroup;
    }

    @Override
    public void attachPage(Page page) {

    }

    @Override
    public void setTitle(String title, String subTitle, String imageTitle, String transparentTitle, boolean fromJs) {

    }

    @Override
    public View getDivider() {
        // There is no divider view, so callers must handle null here and from the other getters.
        return null;
    }

    @Override
    public void setTitleColor(int color, boolean isTransparent, boolean fromJs) {

    }

    @Override
    public void showBackButton(boolean show) {

    }

    @Override
    public int getTitleColor() {
        // The color returned is zero, which as an ARGB int is fully transparent black.
        return 0;
    }


    @Override
    public void setDivider(View view) {

    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTransparentTitle() {
        return null;
    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }

    @Override
    public String getTitle() {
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
}
