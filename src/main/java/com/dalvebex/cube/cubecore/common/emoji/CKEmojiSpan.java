/*
 * Draws an emoji image inline in text at a fixed width and height, centered on the text line, with
 * an optional highlight fill and strikethrough or underline. getSize reports the width and
 * rewrites the line's font metrics so the line is as tall as the image; draw centers the image
 * between the text's ascent and descent. setBitmap swaps in a scaled bitmap by writing ImageSpan's
 * private drawable field through reflection and clearing the cached drawable reference.
 */
package com.dalvebex.cube.cubecore.common.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

import java.lang.reflect.Field;

public class CKEmojiSpan extends ImageSpan {
    /**
     * Stays -1 unless a sizing constructor sets it; the bitmap-only and drawable-with-callback
     * constructors leave it at -1.
     */
    float width = -1;
    float height = -1;
    /**
     * Decoration code compared with CKStyle values in draw; -1 skips decoration.
     */
    int textDecrotion;
    int textColor;
    int alpha = 255;
    /**
     * Zero means no highlight fill is drawn.
     */
    public int hilightColor = 0;
    public float lineSpace;
    BitmapDrawable bitmapDrawable;
    Rect rect = null;
    public CKEmojiSpan(Context context, int resourceId,float width,float height, int textDecrotion,int textColor) {
        super(context, resourceId);
        this.width = width;
        this.height = height;
        this.textDecrotion  = textDecrotion;
        this.textColor = textColor;

    }
    public CKEmojiSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
    public CKEmojiSpan(Drawable d, View callback) {
        super(d);
        d.setCallback(callback);
    }
    public CKEmojiSpan(Drawable drawable, float width, float height, int textDecrotion, int textColor) {
        super(drawable);
        this.width = width;
        this.height = height;
        this.textDecrotion = textDecrotion;
        this.textColor = textColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Only the first call takes effect. The bitmap is scaled to width by height truncated to int,
     * so a 24.7 by 24.7 span gets a 24 by 24 bitmap.
     */
    public void setBitmap ( Bitmap resizeBitmap) {
        if (bitmapDrawable != null) {
            return;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(resizeBitmap, (int)width, (int)height, true);
        bitmapDrawable = new BitmapDrawable(ContextHolder.getApplicationContext().getResources(),bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
                bitmapDrawable.getIntrinsicHeight());

        Field mDrawable;
        try {
            // Setting mDrawable and nulling DynamicDrawableSpan's cached reference makes the next
            // draw fetch the new bitmap instead of the cached drawable; reflection failures are
            // only printed.
            mDrawable = ImageSpan.class.getDeclaredField("mDrawable");
            mDrawable.setAccessible(true);
            mDrawable.set(this,bitmapDrawable);
            Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
            mDrawableRef.setAccessible(true);
            mDrawableRef.set(this,null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Example: with height 40 and a font whose bottom minus top is 32, spacingTop is 20
            // and spacingBottom 8, giving ascent -28 and descent 12, so the line spans 40 px, the
            // image height.
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int spacingTop =(int) height/2;
            int spacingBottom = fontHeight / 4;
            int descent = spacingTop - spacingBottom;
            fm.ascent = -( spacingTop + spacingBottom);
            fm.top = fm.ascent;
            fm.bottom = descent;
            fm.descent = descent;
        }
        return (int)width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt  fm =paint.getFontMetricsInt();
        // The midpoint of ascent and descent around baseline y, minus half the image height, gives
        // the image top; y=100, ascent -28, descent 12 and height 40 give 92 - 20 = 72.
        int position = (fm.descent + y + y + fm.ascent) / 2 -  (int)height/2;
        canvas.translate(x, position );
        drawable.draw(canvas);
        // After the translate, top -position and bottom bottom-position map back to canvas y 0 and
        // the line bottom, so the fill covers that span across rect's horizontal range.
        Rect tempRect = new Rect(rect);
        tempRect.top = -position;
        tempRect.bottom = bottom-position;
        if (hilightColor != 0) {
            paint.setColor(hilightColor);
            canvas.drawRect(tempRect,paint);
        }
        if (textDecrotion != -1) {
            // reset drops earlier paint state; the line uses a stroke as wide as
            // MFSystemInfo.getScreenDp(), at half height for strikethrough or at the image's
            // bottom edge for underline.
            paint.reset();
            paint.setColor(textColor);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(MFSystemInfo.getScreenDp());
            if (CKStyle.CKTextDecoration.MFTEXT_DECORATION_Linethrough.value()
                    == textDecrotion) {
                canvas.drawLine(0, height/2, width, height/2, paint);
            } else if (CKStyle.CKTextDecoration.MFTEXT_DECORATION_Underline.value()
                    == textDecrotion) {
                canvas.drawLine(0,height,width,height,paint);
            }
        }
        canvas.restore();
    }
}
