/*
 * Drawable that fills its bounds as a rounded rectangle and reports the same shape as its outline,
 * with a radius that can change later.
 */
package com.dalvebex.cube.cubecore.component.container;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle drawable.
 */
class RoundRectDrawable extends Drawable {

    private float mRadius;

    private final Paint mPaint;

    /**
     * Float copy of the bounds for drawRoundRect; mBoundsI holds the same rect for the outline.
     */
    private final RectF mBoundsF;

    private final Rect mBoundsI;

    /**
     * The given bounds are used until onBoundsChange. setRadius keeps the stored bounds.
     */
    RoundRectDrawable(float radius, Rect bounds) {
        mRadius = radius;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBoundsF = new RectF();
        mBoundsI = new Rect();
        updateBounds(bounds);
        setBackground();
    }

    /**
     * The color list holds only transparent, so the paint color is transparent whatever the
     * current state.
     */
    private void setBackground() {
        ColorStateList colors = ColorStateList.valueOf(Color.TRANSPARENT);
        int color = colors.getColorForState(getState(), colors.getDefaultColor());
        mPaint.setColor(color);
    }

    void setRadius(float radius) {
        // An unchanged radius returns early and skips the redraw.
        if (radius == mRadius) {
            return;
        }
        mRadius = radius;
        // The stored rect is passed back to updateBounds. The rect itself does not change;
        // only the radius used by draw and getOutline does.
        updateBounds(mBoundsI);
        invalidateSelf();
    }

    private void updateBounds(Rect bounds) {
        if (bounds == null) {
            // With null bounds the drawable's current bounds are used instead.
            bounds = getBounds();
        }
        mBoundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        mBoundsI.set(bounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline uses the same rect and radius as draw, so shadows or outline clipping match
        // the drawn shape.
        outline.setRoundRect(mBoundsI, mRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mBoundsF, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter go to the shared paint and take effect on the next draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent in every case, whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
