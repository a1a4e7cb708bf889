// Stand-in for the mini-program container's com.alipay.mobile.nebula.view.H5TitleView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 title view
package com.alipay.mobile.nebula.view;

import android.view.View;

/** An H5 page's title bar. */
public interface H5TitleView {
    View getContentView();
}
