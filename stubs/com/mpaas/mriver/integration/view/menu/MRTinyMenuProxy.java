// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the capsule menu factory
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

/** Makes the capsule's "more" menu. */
public interface MRTinyMenuProxy {
    ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel);
}
