// Stand-in for the mini-program container's com.mpaas.mriver.base.util.H5ImageListener (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the image load listener
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;

/** Told the loaded image (null when it failed). */
public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
