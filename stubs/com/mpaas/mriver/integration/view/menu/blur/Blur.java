// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.blur.Blur (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the bitmap blur
package com.mpaas.mriver.integration.view.menu.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A blur by down- and up-scaling with filtering, then the overlay colour. */
public class Blur {
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int sampling = Math.max(1, factor.sampling);
        int w = Math.max(1, factor.width / sampling);
        int h = Math.max(1, factor.height / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = Bitmap.createScaledBitmap(small, Math.max(1, factor.width), Math.max(1, factor.height), true);
        Bitmap mutable = out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutable);
        Paint paint = new Paint();
        paint.setColor(factor.color);
        canvas.drawRect(0, 0, mutable.getWidth(), mutable.getHeight(), paint);
        return mutable;
    }
}
