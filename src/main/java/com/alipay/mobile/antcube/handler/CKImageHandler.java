/*
 * Implements the engine's image-handler interface by passing load and cancel calls straight
 * through to a CubeImageLoader.
 */
package com.alipay.mobile.antcube.handler;

import com.alipay.mobile.antcube.common.CubeImageLoader;
import com.alipay.mobile.antcube.common.CubeImageLoaderImpl;
import com.dalvebex.cube.platform.handler.ICKImageHandler;

import java.util.Map;

public class CKImageHandler implements ICKImageHandler {
    CubeImageLoader imageLoader;

    @Override
    public String loadImage(String url, int maxWidth, int maxHeight, Map<String, Object> attrs, CKImageHandler.LoadImageListener listener) {
        return getImageLoader().loadImage(url, maxWidth, maxHeight, attrs, listener);
    }

    @Override
    public void cancel(String url) {
        getImageLoader().cancel(url);
    }

    /**
     * Both delegating methods go through this getter. It creates a CubeImageLoaderImpl on first
     * use, and a subclass can override it to supply another loader.
     */
    protected CubeImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new CubeImageLoaderImpl();
        }
        return imageLoader;
    }
}
