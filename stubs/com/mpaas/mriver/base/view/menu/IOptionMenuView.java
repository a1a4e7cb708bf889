// Stand-in for the mini-program container's com.mpaas.mriver.base.view.menu.IOptionMenuView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the capsule menu view
package com.mpaas.mriver.base.view.menu;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.TitleBarTheme;

/** The capsule (more / close) of the title bar. */
public interface IOptionMenuView {
    View getView();

    void setPage(Page page);

    void applyTheme(TitleBarTheme theme);

    void setEventHandler(IOptionMenuEventHandler handler);

    View getRightOptionMenuContainer();

    View getInternalOptionMenuContainer();

    boolean showOptionMenu(Page page);
}
