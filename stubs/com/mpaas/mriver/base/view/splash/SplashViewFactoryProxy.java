// Stand-in for the mini-program container's com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the splash view factory
package com.mpaas.mriver.base.view.splash;

import android.content.Context;

/** Makes the splash view of an app. */
public interface SplashViewFactoryProxy {
    ISplashView createSplashView(Context context);
}
