// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5Page (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an H5 page
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.mobile.nebula.view.H5TitleView;

/** An H5 page. */
public interface H5Page extends H5CoreNode {
    String getUrl();

    Bundle getParams();

    WebView getWebView();

    H5Bridge getBridge();

    H5TitleView getH5TitleBar();

    H5Session getSession();

    boolean exitPage();
}
