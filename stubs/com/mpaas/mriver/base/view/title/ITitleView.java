// Stand-in for the mini-program container's com.mpaas.mriver.base.view.title.ITitleView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the title view
package com.mpaas.mriver.base.view.title;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarTheme;

/** A page's title bar, made by TitleViewFactoryProxy. */
public interface ITitleView {
    void setStatusBarColor(int color);

    void setBackgroundColor(int color);

    void setAlpha(int alpha, boolean supportTransTitle);

    View getContentView();

    void setTitle(String title);

    String getTitle();

    void setTitleImage(Bitmap image, String url);

    void showTitleLoading(boolean show);

    void showBackButton(boolean show);

    void showOptionMenu(boolean show);

    View getDivider();

    void setOptionMenu(Bitmap icon);

    View getOptionMenuContainer(int position);

    View getOptionMenuContainer();

    boolean isShowHomeButton();

    void showHomeButton(boolean show);

    void setPage(Page page);

    void setTitleEventDispatcher(ITitleEventDispatcher dispatcher);

    void addCapsuleButtonGroup(View capsuleGroup);

    void setTitlePenetrate(boolean penetrate);

    void applyTheme(TitleBarTheme theme);

    void onRelease();
}
