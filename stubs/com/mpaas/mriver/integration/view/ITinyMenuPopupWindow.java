// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.ITinyMenuPopupWindow (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the capsule menu window
package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import java.util.List;

/** The capsule's "more" menu. */
public interface ITinyMenuPopupWindow {
    void setCurrentAppId(String appId);

    void setH5Page(Page page);

    boolean isShowMenu();

    void showMenu(Context context);

    void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener);

    void setMenus(List<TinyMenuItemData> menus);

    void doDismissWithAnimation(boolean animation);

    interface OnMenuWindowDismissListener {
        void onDismiss(ITinyMenuPopupWindow window);
    }
}
