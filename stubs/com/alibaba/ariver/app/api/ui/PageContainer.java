// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.PageContainer (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page container
package com.alibaba.ariver.app.api.ui;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;

/** The view a page's render sits in. */
public interface PageContainer {
    void attachPage(Page page);

    void addRenderView(View view);

    ViewGroup getView();
}
