// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.TinyMenuViewModel (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the capsule menu model
package com.mpaas.mriver.integration.view.menu;

import com.alibaba.ariver.app.api.Page;

import java.util.List;

/** The data behind the capsule's "more" menu. */
public interface TinyMenuViewModel {
    String getAppId();

    Page getPage();

    void invokeAction(TinyMenuItemData item);

    List<TinyMenuItemData> updateDisplayList();
}
