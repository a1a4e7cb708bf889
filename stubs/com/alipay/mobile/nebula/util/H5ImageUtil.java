// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.H5ImageUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 image loader
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.api.H5ImageListener;

/** Loads an image from a path or URL, answered on the main thread. */
public class H5ImageUtil {
    public static void loadImage(String url, H5ImageListener listener) {
        com.mpaas.mriver.base.util.H5ImageUtil.loadImage(url, null, bitmap -> {
            if (listener != null) {
                listener.onImage(bitmap);
            }
        });
    }
}
