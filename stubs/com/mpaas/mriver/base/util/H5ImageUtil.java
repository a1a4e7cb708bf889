// Stand-in for the mini-program container's com.mpaas.mriver.base.util.H5ImageUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the image loader
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;

import java.io.InputStream;
import java.net.URL;

/** Loads an image from a file path or URL in the background and answers on the main thread. */
public class H5ImageUtil {
    public static void loadImage(String url, String appId, H5ImageListener listener) {
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onImage(null);
            }
            return;
        }
        ExecutorUtils.execute(ExecutorType.IO, () -> {
            Bitmap bitmap = null;
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
                }
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            if (listener != null) {
                ExecutorUtils.runOnMain(() -> listener.onImage(result));
            }
        });
    }
}
