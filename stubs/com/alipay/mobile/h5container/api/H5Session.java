// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5Session (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an H5 session
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

import java.util.List;

/** A run of an H5 app (its start params) with its pages. */
public interface H5Session {
    Bundle getParams();

    List<H5Page> getPages();
}
