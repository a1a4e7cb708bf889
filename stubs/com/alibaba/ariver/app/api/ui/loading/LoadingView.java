// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.loading.LoadingView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page loading view
package com.alibaba.ariver.app.api.ui.loading;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The loading view of a page. */
public class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
