// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5ImageListener (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 image listener
package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;

/** Told a loaded image. */
public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
