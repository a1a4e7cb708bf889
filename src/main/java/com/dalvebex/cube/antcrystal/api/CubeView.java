/*
 * Frame layout that hosts one Falcon content view at wrap-content size, can render it in
 * grayscale, and releases it on `destroy`.
 */
package com.dalvebex.cube.antcrystal.api;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.dalvebex.cube.cubecore.api.CKFalconView;

public class CubeView extends FrameLayout {

    private CKFalconView contentView = null;

    /**
     * Last grayscale state applied, so `setGray` rebuilds the layer paint only when the state
     * changes.
     */
    private boolean originFilter = false;

    protected CubeView(Context context, CKFalconView contentView) {
        super(context);
        init(contentView);
    }

    private void init(CKFalconView contentView) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        this.contentView = contentView;
    }

    protected CKFalconView getContentView() {
        return contentView;
    }

    /**
     * Saturation 0 gives grayscale and 1 restores normal colour. The filter is applied through a
     * hardware layer paint covering the whole view.
     */
    protected void setGray(boolean gray) {
        if (gray != originFilter) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(gray ? 0 : 1);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            setLayerType(LAYER_TYPE_HARDWARE, paint);
            originFilter = gray;
        }
    }

    /**
     * Calls the content view's `onDestroy` at most once; later calls, and `getContentView`, see
     * null.
     */
    public void destroy() {
        if (contentView != null) {
            contentView.onDestroy();
            contentView = null;
        }
    }
}
