// Stand-in for the cube card debugger's CubeCardDebug (mPaaS cube-card-dev, not on Maven Central):
// keeps the app and the preview listener; a previewed card is handed on with onPreview (the
// debugger's part: there is no debugger connection here).
package com.alipay.mobile.cubedebug.crystal;

import android.app.Application;

import com.dalvebex.cube.antcrystal.api.CubeCard;

public class CubeCardDebug {
    private static Application sApplication;
    private static CubeCardPreviewListener sListener;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void registPreViewListener(CubeCardPreviewListener listener) {
        sListener = listener;
    }

    public static void onPreview(boolean compile, CubeCard card) {
        CubeCardPreviewListener listener = sListener;
        if (listener != null) {
            listener.onPreViewFinish(compile, card);
        }
    }
}
