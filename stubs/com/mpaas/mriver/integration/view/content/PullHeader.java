// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.PullHeader (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the default pull header
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The default pull header. */
public class PullHeader implements IPullHeaderView {
    private final TextView view;

    public PullHeader(Context context, ViewGroup parent) {
        view = new TextView(context);
    }

    @Override
    public View getContentView() {
        return view;
    }
}
