/*
 * Adds a full-screen view to the activity's content frame that draws the text as a slanted, tiled
 * pattern. The view carries a tag, and a later call uses that tag to find an existing watermark
 * and either keep it or swap it. All drawing happens in onDraw from the view's current size, so
 * the pattern follows layout changes.
 */
package com.galdarix.hfapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The screen watermark: the text repeated at a slant over the whole content, letting touches through.
 */
public class WaterMarkUtil {
    private static final String TAG = "hf_watermark";

    /**
     * Shows text over the activity's content. An activity already showing a watermark keeps it unless
     * replace is true.
     */
    public static void showWatermarkView(Activity activity, String text, boolean replace) {
        if (activity == null) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        // Finds a watermark by the TAG set below, searching the whole content tree.
        View old = root.findViewWithTag(TAG);
        if (old != null) {
            if (!replace) {
                return;
            }
            root.removeView(old);
        }
        WatermarkView view = new WatermarkView(activity, text);
        view.setTag(TAG);
        // Added last, so it sits above the frame's existing children.
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static class WatermarkView extends View {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WatermarkView(Context context, String text) {
            super(context);
            this.text = text;
            paint.setColor(Color.parseColor("#1A000000"));
            paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
            // Neither clickable nor focusable, so touches reach the views underneath.
            setClickable(false);
            setFocusable(false);
        }

        public String getText() {
            return text;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Tiles are spaced by the text's width plus 80px across, and rows are 200px apart.
            float step = paint.measureText(text) + 80;
            canvas.save();
            canvas.rotate(-30, w / 2f, h / 2f);
            // The loops span from minus one size to twice the size on each axis. The canvas is
            // rotated 30 degrees about its centre, and this margin keeps the rotated corners
            // covered.
            for (float y = -h; y < 2 * h; y += 200) {
                for (float x = -w; x < 2 * w; x += step) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }
    }
}
