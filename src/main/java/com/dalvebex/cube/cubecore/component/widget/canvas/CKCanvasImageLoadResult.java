/*
 * Holds the outcome of loading one canvas image: the source url, the decoded bitmap with its size,
 * the id it was cached under, and whether the load succeeded.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;

/**
 * canvas image 加载结果
 */
class CKCanvasImageLoadResult {
    public int width;
    public int height;
    public int id; // image id
    public String url;
    public boolean success;
    public Bitmap bitmap;

    public CKCanvasImageLoadResult(String url) {
        init(url);
    }

    /**
     * A null bitmap gives the same failed result as the one-argument constructor: the passed id is
     * dropped, id stays -1 and width and height stay 0.
     */
    public CKCanvasImageLoadResult(String url, Bitmap bitmap, int id) {
        init(url);
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.id = id;
            this.success = true;
        }
    }

    private void init(String url) {
        id = -1;
        this.url = url;
        success = false;
    }
}
