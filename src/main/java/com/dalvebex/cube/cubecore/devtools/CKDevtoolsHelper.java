/*
 * Draws a box-model highlight (margin, border, padding and content bands) over the page view of a
 * scene. showOverlay and hideOverlay look up the CKBaseView by scene id and, only when it is
 * found, post work to that view's main handler. That work finds or adds a full-size OverlayView
 * tagged with a fixed resource id. The overlay stores the geometry and colors, skips the redraw
 * when nothing changed, and in onDraw paints nested regions with clip-out paths so each colored
 * band covers only its own ring.
 */
package com.dalvebex.cube.cubecore.devtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.cube.cubebridge.CubeResourceIds;
import com.dalvebex.cube.cubecore.api.CKBaseView;

public class CKDevtoolsHelper {

    private static String TAG = "CKDevtoolsHelper";

    /**
     * finalX, finalY, finalWidth and finalHeight give the border box, because onDraw places
     * margins outside that rect and border and padding inside it. Nothing happens if no view
     * matches scenId.
     */
    public static void showOverlay(String scenId, float finalX, float finalY, final float finalWidth,final float finalHeight,
                                   float marginLeft, float marginTop, float marginRight, float marginBottom,
                                   float paddingLeft, float paddingTop, float paddingRight, float paddingBottom,
                                   float borderLeft, float borderTop, float borderRight, float borderBottom,
                               int contentColor, int marginColor, int paddingColor, int borderColor){
        CKBaseView baseView = CKBaseView.findAppViewBySceneId(scenId);
        if(baseView != null){
            OverlayView.refresh(baseView,
                    finalX, finalY, finalWidth, finalHeight,
                    marginLeft, marginTop, marginRight, marginBottom,
                    paddingLeft, paddingTop, paddingRight, paddingBottom,
                    borderLeft, borderTop, borderRight, borderBottom,
                    contentColor, marginColor, paddingColor, borderColor);
        }
    }

    public static void hideOverlay(String scenId){
        CKBaseView baseView = CKBaseView.findAppViewBySceneId(scenId);
        if(baseView != null){
            OverlayView.hide(baseView);
        }
    }

    /**
     * Each page view gets one instance, found again through its view id instead of being held in a
     * field.
     */
    private static class OverlayView extends View {

        /**
         * This is the border box of the highlighted element: margins extend outward from it, and
         * border then padding are inset from it.
         */
        private RectF mRect;
        private static int sOverlayTop;

        private float mMarginLeft = 0;
        private float mMarginTop = 0;
        private float mMarginRight = 0;
        private float mMarginBottom = 0;

        private float mPaddingLeft = 0;
        private float mPaddingTop = 0;
        private float mPaddingRight = 0;
        private float mPaddingBottom = 0;

        private float mBorderLeft = 0;
        private float mBorderTop = 0;
        private float mBorderRight = 0;
        private float mBorderBottom = 0;

        private int mContentColor = 0;
        private int mMarginColor = 0;
        private int mPaddingColor = 0;
        private int mBorderColor = 0;

        /**
         * Reused for every clip step in onDraw and reset before each use.
         */
        private Path mClipOutPath;
        private Paint mPaint;

        private OverlayView(Context context) {
            super(context);
            // The id lets the static helpers find an existing overlay with findViewById instead of
            // adding another.
            setId(CubeResourceIds.id.ck_devtools_overlay_view);
            mRect = new RectF();
            mClipOutPath = new Path();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            setClickable(false);
        }

        private void refresh(float finalX, float finalY, float finalWidth, float finalHeight,
                             float marginLeft, float marginTop, float marginRight, float marginBottom,
                             float paddingLeft, float paddingTop, float paddingRight, float paddingBottom,
                             float borderLeft, float borderTop, float borderRight, float borderBottom,
                             int contentColor, int marginColor, int paddingColor, int borderColor){
            // Visibility is restored before the comparison, so an overlay hidden earlier becomes
            // visible again even if the early return below is taken.
            setVisibility(VISIBLE);
            // Exact comparison against every stored value; a full match means the last drawn frame
            // is still correct, so invalidate is skipped.
            if(mRect.left == finalX && mRect.top == finalY &&
                    mRect.width() == finalWidth && mRect.height() == finalHeight &&
                    mMarginLeft == marginLeft && mMarginTop == marginTop && mMarginRight == marginRight && mMarginBottom == marginBottom &&
                    mPaddingLeft == paddingLeft && mPaddingTop == paddingTop && mPaddingRight == paddingRight && mPaddingBottom == paddingBottom &&
                    mBorderLeft == borderLeft && mBorderTop == borderTop && mBorderRight == borderRight && mBorderBottom == borderBottom &&
                mContentColor == contentColor && mMarginColor == marginColor && mPaddingColor == paddingColor && mBorderColor == borderColor){
                return;
            }
            mRect.set(finalX, finalY, finalX + finalWidth, finalY + finalHeight);
            mMarginLeft = marginLeft;
            mMarginTop = marginTop;
            mMarginRight = marginRight;
            mMarginBottom = marginBottom;
            mPaddingLeft = paddingLeft;
            mPaddingTop = paddingTop;
            mPaddingRight = paddingRight;
            mPaddingBottom = paddingBottom;
            mBorderLeft = borderLeft;
            mBorderTop = borderTop;
            mBorderRight = borderRight;
            mBorderBottom = borderBottom;
            mContentColor = contentColor;
            mMarginColor = marginColor;
            mPaddingColor = paddingColor;
            mBorderColor = borderColor;
            // refresh is called from the posted Runnable, so this already runs on the main thread.
            invalidate();
        }

        /**
         * Zeroing everything makes onDraw return early, because width plus margins becomes 0.
         */
        private void reset() {
            mMarginLeft = mMarginTop = mMarginRight = mMarginBottom = 0;
            mPaddingLeft = mPaddingTop = mPaddingRight = mPaddingBottom = 0;
            mBorderLeft = mBorderTop = mBorderRight = mBorderBottom = 0;
            mContentColor = mMarginColor = mPaddingColor = mBorderColor = 0;
            mRect.set(0, 0, 0, 0);
        }

        private void hide(){
            reset();
            postInvalidate();
            setVisibility(GONE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Example: a 100x40 rect with a margin of 8 on every side gives 116x56. A non-positive
            // size means there is nothing to draw, which is the state after reset.
            float widthWithMargins = mRect.width() + mMarginLeft + mMarginRight;
            float heightWithMargins = mRect.height() + mMarginTop + mMarginBottom;
            if (widthWithMargins <= 0 || heightWithMargins <= 0) {
                return;
            }
            // Draw margin
            canvas.save();
            // Margin band: clip out the border box, then fill the margin-expanded rect, which
            // leaves only the ring outside mRect.
            mClipOutPath.reset();
            mClipOutPath.addRect(mRect, Path.Direction.CW);
            // clipOutPath exists from API 26 on; older versions get the same clip through clipPath
            // with Region.Op.DIFFERENCE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mClipOutPath);
            } else {
                canvas.clipPath(mClipOutPath, Region.Op.DIFFERENCE);
            }
            RectF newRect = new RectF(mRect.left - mMarginLeft, mRect.top - mMarginTop,
                    mRect.right + mMarginRight, mRect.bottom + mMarginBottom);
            mPaint.setColor(mMarginColor);
            canvas.drawRect(newRect, mPaint);
            // Restoring drops this clip, so the next step starts from an unclipped canvas instead
            // of intersecting clips.
            canvas.restore();
            // Draw border
            canvas.save();
            mClipOutPath.reset();
            // newRect now becomes the padding box (the border box inset by the border widths), and
            // the padding step below reuses it, so this assignment must come first.
            newRect = new RectF(mRect.left + mBorderLeft, mRect.top + mBorderTop,
                    mRect.right - mBorderRight, mRect.bottom - mBorderBottom);
            mClipOutPath.addRect(newRect, Path.Direction.CW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mClipOutPath);
            } else {
                canvas.clipPath(mClipOutPath, Region.Op.DIFFERENCE);
            }
            mPaint.setColor(mBorderColor);
            // Filling mRect with the padding box clipped out paints only the border ring.
            canvas.drawRect(mRect, mPaint);
            canvas.restore();
            // Draw padding
            canvas.save();
            mClipOutPath.reset();
            // Content box is the padding box inset by the padding. For example, mRect spanning
            // 0..100 with border 2 and padding 10 gives a padding box of 2..98 and content of
            // 12..88 horizontally.
            RectF innerRect = new RectF(newRect.left + mPaddingLeft, newRect.top + mPaddingTop,
                    newRect.right - mPaddingRight, newRect.bottom - mPaddingBottom);
            mClipOutPath.addRect(innerRect, Path.Direction.CW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mClipOutPath);
            } else {
                canvas.clipPath(mClipOutPath, Region.Op.DIFFERENCE);
            }
            mPaint.setColor(mPaddingColor);
            canvas.drawRect(newRect, mPaint);
            canvas.restore();
            // Draw content
            mPaint.setColor(mContentColor);
            // The content fill needs no clip because it is the innermost region and covers
            // innerRect entirely.
            canvas.drawRect(innerRect, mPaint);
        }

        private static void refresh(final CKBaseView pageView, final float finalX, final float finalY, final float finalWidth,final float finalHeight,
                                    final float marginLeft, final float marginTop, final float marginRight, final float marginBottom,
                                    final float paddingLeft, final float paddingTop, final float paddingRight, final float paddingBottom,
                                    final float borderLeft, final float borderTop, final float borderRight, final float borderBottom,
                                    final int contentColor, final int marginColor, final int paddingColor, final int borderColor) {
            // Posting to the main handler puts the view lookup, the adding and the drawing on the
            // main thread, whichever thread showOverlay was called from.
            pageView.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Find-or-create keeps a single overlay per page view across repeated
                    // refreshes.
                    OverlayView overlayView = (OverlayView) pageView.findViewById(CubeResourceIds.id.ck_devtools_overlay_view);
                    if(overlayView == null){
                        overlayView = new OverlayView(pageView.getContext());
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        pageView.addView(overlayView, params);
                    }
                    Log.v(TAG,"final:" + finalX + "-" + finalY + " w=" + finalWidth + " h=" + finalHeight);
                    // bringToFront moves the overlay to the end of the child order, so it draws
                    // above children added after it.
                    overlayView.bringToFront();
                    overlayView.refresh(finalX, finalY, finalWidth, finalHeight,
                            marginLeft, marginTop, marginRight, marginBottom,
                            paddingLeft, paddingTop, paddingRight, paddingBottom,
                            borderLeft, borderTop, borderRight, borderBottom,
                            contentColor, marginColor, paddingColor, borderColor);
                }
            });
        }

        /**
         * The overlay is not removed, only reset and set to GONE, so a later refresh finds it by
         * id and reuses it.
         */
        private static void hide(final CKBaseView pageView){
            pageView.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    OverlayView overlayView = (OverlayView) pageView.findViewById(CubeResourceIds.id.ck_devtools_overlay_view);
                    if(overlayView != null){
                        overlayView.hide();
                    }
                }
            });
        }

    }

}
