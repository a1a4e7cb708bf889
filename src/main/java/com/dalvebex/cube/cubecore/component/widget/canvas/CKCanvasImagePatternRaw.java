/*
 * Turns a loaded image plus an HTML-canvas-style repetition keyword into an Android BitmapShader
 * that either repeats or clamps on each axis. The keyword becomes a two-bit mask, with 1 meaning
 * repeat along x and 2 along y, and build reads each bit to pick that axis's tile mode.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.BitmapShader;
import android.graphics.Shader;

class CKCanvasImagePatternRaw {
    private CKCanvasImageLoadResult image;
    private int repeatType;
    public class RepeatType {
        public static final int REPEAT_NONE = 0;
        public static final int REPEAT_X = 1;
        public static final int REPEAT_Y = 2;
        public static final int REPEAT_ALL = 3;
    }

    public CKCanvasImagePatternRaw(CKCanvasImageLoadResult image, String repeat) {
        repeatType = RepeatType.REPEAT_NONE;
        this.image = image;
        // Only the exact strings repeat, repeat-x and repeat-y are recognised; anything else, such
        // as no-repeat, leaves REPEAT_NONE.
        if (repeat.equals("repeat")) {
            repeatType = RepeatType.REPEAT_ALL;
        }
        else if (repeat.equals("repeat-x")) {
            repeatType = RepeatType.REPEAT_X;
        }
        else if (repeat.equals("repeat-y")) {
            repeatType = RepeatType.REPEAT_Y;
        }
        else {
            repeatType = RepeatType.REPEAT_NONE;
        }
    }

    public CKCanvasImagePatternRaw(CKCanvasImageLoadResult image, int repeatType) {
        this.image = image;
        this.repeatType = repeatType;
    }

    public Shader build() {
        // A failed load leaves no bitmap, so there is no shader and callers get null.
        if (image == null || image.bitmap == null) {
            return null;
        }
        // REPEAT_ALL is 3, both bits, so both axes tile; for repeat-x (1) x tiles while y uses
        // CLAMP, which extends the edge pixels beyond the image.
        BitmapShader bitmapShader = new BitmapShader(image.bitmap,
                (repeatType &  RepeatType.REPEAT_X ) > 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP,
                (repeatType &  RepeatType.REPEAT_Y ) > 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP);
        return bitmapShader;
    }

    public CKCanvasImagePatternRaw deepCopy() {
        // The copy shares the same image result object; only the pattern wrapper is new.
        CKCanvasImagePatternRaw newPatternRaw = new CKCanvasImagePatternRaw(image, repeatType);
        return newPatternRaw;
    }
}
