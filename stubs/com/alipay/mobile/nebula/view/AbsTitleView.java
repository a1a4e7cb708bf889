// Stand-in for the mini-program container's com.alipay.mobile.nebula.view.AbsTitleView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the custom H5 title bar base
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** The base of a custom H5 title bar. */
public abstract class AbsTitleView implements H5TitleView {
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
    }
}
