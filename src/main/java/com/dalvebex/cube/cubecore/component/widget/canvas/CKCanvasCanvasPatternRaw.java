/*
 * Describes a pattern whose image is another canvas, stored as that canvas's id and repeat flags,
 * and turns it into a BitmapShader on demand. Because build looks the canvas up each time, the
 * shader uses that canvas's backstore bitmap as it is at build time.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

class CKCanvasCanvasPatternRaw {
    private long canvasUniqueId;
    /**
     * Bit flags: bit 0 repeats horizontally and bit 1 repeats vertically; REPEAT_ALL is both bits
     * set.
     */
    private int repeatType = RepeatType.REPEAT_NONE;

    public class RepeatType {
        public final static int REPEAT_NONE = 0x00000000;

        public final static int REPEAT_X = 0x00000001;

        public final static int REPEAT_Y = 0x00000002;

        public final static int REPEAT_ALL = 0x00000003;
    }

    public CKCanvasCanvasPatternRaw(long canvasId, String repetition) {
        canvasUniqueId = canvasId;
        if (repetition.equals("repeat")) {
            repeatType = RepeatType.REPEAT_ALL;
        }
        else if (repetition.equals("repeat-x")) {
            repeatType = RepeatType.REPEAT_X;
        }
        else if (repetition.equals("repeat-y")) {
            repeatType = RepeatType.REPEAT_Y;
        }
        else {
            // Any other string, such as "no-repeat", clamps in both directions.
            repeatType = RepeatType.REPEAT_NONE;
        }
    }

    public CKCanvasCanvasPatternRaw(long canvasId, int repeat) {
        canvasUniqueId = canvasId;
        repeatType = repeat;
    }

    public Shader build() {
        // An id of 0 means there is no source canvas, so no shader is made; an id that is no
        // longer registered also gives null.
        if (canvasUniqueId == 0) {
            return null;
        }
        CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(canvasUniqueId);
        if (element == null) {
            return null;
        }

        Bitmap backstoreBitmap = element.getBackstoreBitmap();
        // Each axis is tested on its own bit. For example, "repeat-x" gives 1, so X tiles with
        // REPEAT while Y stretches its edge pixels with CLAMP.
        BitmapShader shader = new BitmapShader(backstoreBitmap, (repeatType & RepeatType.REPEAT_X) > 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP, (repeatType & RepeatType.REPEAT_Y) > 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP);
        return shader;
    }

    public CKCanvasCanvasPatternRaw deepCopy() {
        return new CKCanvasCanvasPatternRaw(canvasUniqueId, repeatType);
    }
}
