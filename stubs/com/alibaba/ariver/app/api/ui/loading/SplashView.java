// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.loading.SplashView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app splash
package com.alibaba.ariver.app.api.ui.loading;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

/** The splash of an app context. */
public interface SplashView {
    View getView();

    default void showLoading(EntryInfo info) {
    }

    default void exit() {
    }
}
