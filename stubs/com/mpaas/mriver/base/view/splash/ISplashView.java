// Stand-in for the mini-program container's com.mpaas.mriver.base.view.splash.ISplashView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the splash view
package com.mpaas.mriver.base.view.splash;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

/** The view shown while an app loads. */
public interface ISplashView {
    void onStart();

    void onStop();

    void onFail();

    void updateLoadingInfo(EntryInfo info);

    void onExit();

    View getView();
}
