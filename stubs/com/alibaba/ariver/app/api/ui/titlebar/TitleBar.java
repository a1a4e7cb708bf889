// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.titlebar.TitleBar (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the title bar
package com.alibaba.ariver.app.api.ui.titlebar;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

/** A page's title bar. */
public interface TitleBar {
    View getContent();

    void attachPage(Page page);

    void setTitle(String title, String subTitle, String imageTitle, String transparentTitle, boolean fromJs);

    String getTitle();

    String getSubTitle();

    String getTransparentTitle();

    Bitmap getImgTitle();

    View getDivider();

    void setDivider(View divider);

    void setTitleColor(int color, boolean isTransparent, boolean fromJs);

    int getTitleColor();

    void showBackButton(boolean show);

    void showTitleLoading(boolean show);

    void showOptionMenu(boolean show);

    void setTransparentTitle(String transparentTitle);

    void onDestroy();
}
