package com.dalvebex.cube.platform.handler;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Loads images for the engine; loadImage returns a key that cancel accepts.
 */
public interface ICKImageHandler {

    String loadImage(String url, int maxWidth, int maxHeight, Map<String, Object> attrs, LoadImageListener listener);

    void cancel(String url);

    interface LoadImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }
}
