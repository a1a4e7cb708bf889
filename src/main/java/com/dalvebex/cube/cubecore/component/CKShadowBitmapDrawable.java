/*
 * Draws a shadow bitmap only outside a rounded content shape, so that the shadow shows around a
 * view but not beneath it.
 */
package com.dalvebex.cube.cubecore.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKShadowBitmapDrawable extends BitmapDrawable
{
    private Rect frame;
    Path contentPath = new Path();
    private float[] radii;
    private int dX;
    private int dY;

    public CKShadowBitmapDrawable(Resources res, Bitmap bitmap, float radius, float[] radii)
    {
        super(res, bitmap);
        this.radii = radii;
        // The bounds keep the bitmap's size but move up and left by radius; for example, a 120x120
        // bitmap with radius 10 gets bounds (-10,-10,110,110).
        setBounds((int)(-radius),(int)(-radius),(int)(bitmap.getWidth() + (-radius)),(int)(bitmap.getHeight() + (-radius)));
    }

    @Override
    public void draw(Canvas canvas)
    {
        int saveCount = canvas.save();
        try{
            // The clip is read before it changes, because the rounded hole must match the caller's
            // original clip area.
            Rect clipBounds = canvas.getClipBounds();
            Rect bounds = getBounds();
            // From Android P, clip operations that can enlarge the clip, such as REPLACE, are
            // rejected, so newer versions intersect with the bounds instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas.clipRect(bounds);
            }else {
                canvas.clipRect(bounds, Region.Op.REPLACE);
            }
            RectF inner = new RectF(clipBounds);
            contentPath.reset();
            contentPath.addRoundRect(inner, radii, Path.Direction.CCW);
            // DIFFERENCE removes the rounded content area, so the bitmap appears only in the ring
            // outside it.
            canvas.clipPath(contentPath, Region.Op.DIFFERENCE);
            super.draw(canvas);
        }catch(Throwable e){
            CKLogUtil.e("shadowDrawable draw error ",e);
        }finally{
            canvas.restoreToCount(saveCount);
        }
    }
}
