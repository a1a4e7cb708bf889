package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Paints one draw command onto a canvas, skipping it when it lies wholly outside the dirty rect.
 */
public class CKDrawHelper {

    public static void drawCmd(Rect dirty, CRViewDrawCmd cmd, Canvas canvas, Paint paint, Path path) {
        if (cmd == null || canvas == null) {
            return;
        }
        if (dirty != null && !dirty.isEmpty() && cmd.width > 0 && cmd.height > 0
                && !Rect.intersects(dirty, new Rect((int) cmd.originX, (int) cmd.originY,
                (int) Math.ceil(cmd.originX + cmd.width), (int) Math.ceil(cmd.originY + cmd.height)))) {
            return;
        }
        paint.reset();
        path.reset();
        cmd.draw(canvas, paint, path);
    }
}
