// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.splash.MRSplashLoadingView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the default splash view
package com.mpaas.mriver.integration.view.splash;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.mpaas.mriver.base.view.splash.BaseSplashView;

/** The container's default splash: the app's title, shown until the app loads. */
public class MRSplashLoadingView extends BaseSplashView {
    private final TextView title;

    public MRSplashLoadingView(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        setVisibility(View.GONE);
    }

    @Override
    public void onFail() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailInfo(String titleText, String message) {
        title.setText(message);
        onFail();
    }

    @Override
    public void updateLoadingInfo(EntryInfo info) {
        if (info != null) {
            title.setText(info.title);
        }
    }

    @Override
    public void onExit() {
        setVisibility(View.GONE);
    }
}
