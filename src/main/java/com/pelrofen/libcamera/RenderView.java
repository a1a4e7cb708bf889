/*
 * A transparent view that hands its canvas to the callback's onRender on every draw, so the owner
 * decides what the overlay shows and refreshes it by invalidating; with debug info on, it also
 * logs the milliseconds between successive draws.
 */
package com.pelrofen.libcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.pelrofen.sdk.utils.LogUtils;

/**
 * Transparent overlay above the camera preview; its drawing is done by the CameraStatusCallback
 * set with setRender.
 */
public class RenderView extends View {
    private CameraStatusCallback mRender;
    private boolean mShowDebugInfo = false;
    private long mLastDrawTime = 0;

    public RenderView(Context context) {
        super(context);
    }

    /**
     * Logs the time between draws.
     */
    public void showDebugInfo() {
        mShowDebugInfo = true;
    }

    public void setRender(CameraStatusCallback render) {
        mRender = render;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowDebugInfo) {
            long now = System.currentTimeMillis();
            // Zero marks that there was no earlier draw, so the first draw logs no interval.
            if (mLastDrawTime != 0) {
                LogUtils.log("RenderView", "draw interval " + (now - mLastDrawTime) + "ms");
            }
            mLastDrawTime = now;
        }
        if (mRender != null) {
            mRender.onRender(canvas);
        }
    }
}
