// Stand-in for the mini-program container's com.mpaas.mriver.base.view.splash.BaseSplashView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the base splash view
package com.mpaas.mriver.base.view.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/** A splash view that also takes start data and failure messages. */
public abstract class BaseSplashView extends FrameLayout implements ISplashView {
    public BaseSplashView(Context context) {
        super(context);
    }

    public void onInit(Bundle startParams) {
    }

    public void onFailInfo(String title, String message) {
        onFail();
    }

    @Override
    public View getView() {
        return this;
    }
}
