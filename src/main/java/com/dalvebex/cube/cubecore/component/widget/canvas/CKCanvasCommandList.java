/*
 * Records canvas drawing commands as objects and replays them, in insertion order, onto an Android
 * Canvas. Each command has one playback method that works on a shared CKCanvasStateContext. Setter
 * ops write into the top drawing state, path ops grow the context's current path nowPath and track
 * lastPoint, and draw ops turn the current state into a Paint and draw with it. Transform ops
 * change both the state's matrix and the canvas, then map nowPath by the inverse so points added
 * earlier keep their place on screen. Static scratch objects and helpers are shared by every list
 * and every op.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import com.dalvebex.cube.cubecore.layout.CKLayoutUtil;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.cubecore.util.CKPathExt;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds one batch of commands; a batch is played back at most once, because playback drops its
 * list.
 */
class CKCanvasCommandList {
    /**
     * Built lazily on the first clearRect and then reused by every list; its CLEAR transfer mode
     * erases the covered pixels to transparent whatever color the paint holds.
     */
    private static Paint clearPaint = null;
    /**
     * Scratch output for Matrix.invert, shared by Restore and resetTransform; its contents are
     * overwritten on each call.
     */
    private static Matrix invertMatrix = new Matrix();
    /**
     * Becomes null after playback, so addCmd, cmdSize or a second playback on the same list then
     * throws NullPointerException.
     */
    private List<CKCanvasOPBase> cmdList = new ArrayList<>();

    public CKCanvasCommandList() {
    }

    /**
     * Commands play in the order added, and later ones depend on the state earlier ones leave
     * behind; for example, a fill style must be added before the fill that uses it.
     */
    public void addCmd(CKCanvasOPBase base) {
        cmdList.add(base);
    }

    /**
     * Counts the commands still waiting to be played; only valid before playback.
     */
    public int cmdSize() {
        return cmdList.size();
    }

    // Plays all recorded commands once; the list is released afterwards.
    public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
        // Each op reads the state context as the previous op left it, so the loop must run
        // strictly in index order.
        for (int i = 0; i < cmdList.size(); i++) {
            cmdList.get(i).playback(canvas, stateContext);
        }
        // Clearing and nulling release the recorded paths, rectangles and other captured objects
        // once drawing is done.
        cmdList.clear();
        cmdList = null;
    }

    /**
     * Scales the alpha byte of an ARGB color by a factor clamped to [0, 1] and leaves RGB
     * untouched. Example: 0x80FF0000 (alpha 128) with a = 0.5 gives round(64.0) = 64, so
     * 0x40FF0000. A value of a = 2 is clamped to 1 and returns the color unchanged, and a = -1 is
     * clamped to 0 and gives a fully transparent color.
     */
    private static int scaleColorAlpha(int originalColor, float a) {
        if (a < 0) {
            a = 0;
        }
        // The mask after the shift keeps only the top byte, so colors with alpha 128 or more,
        // which are negative ints, still give 0..255 despite the sign-extending shift.
        int alpha = (originalColor >> 24) & 0xff;
        // A NaN factor passes both checks, and Math.round(NaN) returns 0, so the result becomes
        // fully transparent.
        int newalpha = Math.round((float) alpha * (a > 1 ? 1 : a));
        return setColorAlpha(originalColor, newalpha);
    }

    /**
     * Replaces the alpha byte. The value a is expected in 0..255, since higher bits are shifted
     * out of the int. Example: 0xFF00FF00 with a = 64 gives 0x4000FF00.
     */
    private static int setColorAlpha(int originalColor, int a) {
        return (originalColor & 0x00ffffff) | (a << 24);
    }

    /**
     * One recorded step. Its playback may touch the canvas, the state context or both, and it must
     * get the same context as the ops around it.
     */
    public interface CKCanvasOPBase {
        void playback(Canvas canvas, CKCanvasStateContext stateContext);
    }

    /**
     * Pops one drawing state and restores the canvas. With only the base state left the whole op
     * is skipped, so an extra restore changes neither the state stack nor the canvas.
     */
    public static class CKCanvasOPRestore implements CKCanvasOPBase {

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.statesSize() > 1) {

                // 恢复之前的反向设置提前处理下
                boolean canInvert = stateContext.getState().transform.invert(invertMatrix);
                // Maps nowPath through the outgoing level's transform, moving its points out of
                // that level's user space before the level is popped.
                if (stateContext.nowPath != null && canInvert) {
                    stateContext.nowPath.transform(stateContext.getState().transform);
                }

                // Must sit between the two path mappings: before it getState returns the level
                // being left, and after it the level being returned to.
                stateContext.popBack();

                // Maps the path into the restored level's user space by the inverse of that
                // level's transform. Example: if the outgoing level had translate(10, 0) and the
                // restored one is identity, path point (5, 0) becomes (15, 0) and stays at (15,
                // 0), where it was drawn before.
                if (stateContext.nowPath != null && stateContext.getState().transform.invert(invertMatrix)) {
                    stateContext.nowPath.transform(invertMatrix);
                }
                // Canvas.restore throws when there are more restores than saves; the failure is
                // logged and playback goes on with the next op.
                try {
                    canvas.restore();
                } catch (Exception e) {
                    CKLogUtil.e("canvas__", "throw restore error:" + e.getMessage());
                }
            }
        }

    }

    /**
     * Pushes a new drawing state and saves the canvas, so a later Restore can pop both together.
     */
    public static class CKCanvasOPSave implements CKCanvasOPBase {

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // The state is pushed before the canvas save, and it stays pushed even if save throws
            // and the error is only logged.
            stateContext.addNew();
            try {
                canvas.save();
            } catch (Exception e) {
                CKLogUtil.e("canvas__", "throw save error:" + e.getMessage());
            }
        }

    }

    /**
     * Sets the global alpha that buildPaintSetting uses, both to scale style colors and, for image
     * draws, as the paint alpha.
     */
    public static class CKCanvasOPGlobalAlpha implements CKCanvasOPBase {

        private float alpha;

        public CKCanvasOPGlobalAlpha(float alpha) {
            this.alpha = alpha;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // The current state is checked first, and an equal value is not written again.
            if (stateContext.getState().globalAlpha != alpha) {
                stateContext.getBackStateRef().globalAlpha = alpha;
            }
        }

    }

    /**
     * Stores the Porter-Duff mode for later draws; isFullCanvasCompositeMode decides whether that
     * mode goes on the paint or on an offscreen layer.
     */
    public static class CKCanvasOPGlobalCompositeOperation implements CKCanvasOPBase {

        private PorterDuff.Mode mode;

        public CKCanvasOPGlobalCompositeOperation(PorterDuff.Mode mode) {
            this.mode = mode;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.getState().compositeOp != mode) {
                stateContext.getBackStateRef().compositeOp = mode;
            }
        }

    }

    /**
     * Applies smoothing straight to the canvas through a draw filter; nothing is stored in the
     * state context.
     */
    public static class CKCanvasOPImageSmoothingEnable implements CKCanvasOPBase {

        private boolean enable;

        public CKCanvasOPImageSmoothingEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (enable) {
                canvas.setDrawFilter(CKSDKUtils.paintFlagsSmoothingDrawFilter);
            } else {
                canvas.setDrawFilter(CKSDKUtils.paintFlagsNonSmoothingDrawFilter);
            }
        }

    }

    /**
     * Sets a plain color as the stroke or fill style. isStroke picks which one, and the other
     * style is left as it was.
     */
    public static class CKCanvasOPStyleColor implements CKCanvasOPBase {

        private int color;
        private boolean isStroke;

        public CKCanvasOPStyleColor(int color, boolean isStroke) {
            this.color = color;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (isStroke) {
                stateContext.getBackStateRef().strokeStyle = new CKCanvasPaintStyle(color);
            } else {
                stateContext.getBackStateRef().fillStyle = new CKCanvasPaintStyle(color);
            }
        }

    }

    /**
     * Stores the shadow color, which buildPaintSetting passes to Paint.setShadowLayer on every
     * later draw.
     */
    public static class CKCanvasOPShadowColor implements CKCanvasOPBase {

        private int color;

        public CKCanvasOPShadowColor(int color) {
            this.color = color;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().shadowColor = color;
        }

    }

    /**
     * Stores the shadow blur. buildPaintSetting uses it as the shadow radius and swaps 0 for a
     * tiny radius when an offset is set.
     */
    public static class CKCanvasOPShadowBlur implements CKCanvasOPBase {

        private int blur;

        public CKCanvasOPShadowBlur(int blur) {
            this.blur = blur;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().shadowBlur = blur;
        }

    }

    /**
     * Horizontal shadow offset, in drawing coordinates, passed to setShadowLayer.
     */
    public static class CKCanvasOPShadowOffsetX implements CKCanvasOPBase {

        private int offset;

        public CKCanvasOPShadowOffsetX(int offset) {
            this.offset = offset;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().shadowOffsetX = offset;
        }

    }

    /**
     * Vertical shadow offset, handled the same way as the horizontal one.
     */
    public static class CKCanvasOPShadowOffsetY implements CKCanvasOPBase {


        private int offset;

        public CKCanvasOPShadowOffsetY(int offset) {
            this.offset = offset;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().shadowOffsetY = offset;
        }

    }

    /**
     * Stroke width applied by setLineSetting to stroke rectangles, stroke paths and text.
     */
    public static class CKCanvasOPLineWidth implements CKCanvasOPBase {


        private float lineWidth;

        public CKCanvasOPLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().lineWidth = lineWidth;
        }

    }

    /**
     * Sets the dash pattern to the Vector passed in; the state holds that same Vector object.
     */
    public static class CKCanvasOPLineDash implements CKCanvasOPBase {

        private Vector<Float> dashData;

        public CKCanvasOPLineDash(Vector<Float> dashData) {
            this.dashData = dashData;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // An empty or null pattern resets the state to an empty Vector and removes the dash
            // effect from globalPaint at once. setLineSetting would also drop it on the next
            // stroke, since it needs at least two entries.
            if (dashData != null && dashData.size() > 0) {
                stateContext.getBackStateRef().lineDash = dashData;
            } else {
                stateContext.getBackStateRef().lineDash = new Vector<Float>();
                stateContext.globalPaint.setPathEffect(null);
                CKLogUtil.e("canvas___", "dash error");
            }
        }

    }

    /**
     * Phase into the dash pattern, passed to DashPathEffect by setLineSetting.
     */
    public static class CKCanvasOPLineDashOffset implements CKCanvasOPBase {

        private float offset;

        public CKCanvasOPLineDashOffset(float offset) {
            this.offset = offset;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().lineDashOffset = offset;
        }

    }

    /**
     * Cap, join and miter limit reach the paint only through setLineSetting, so they affect stroke
     * ops and text but not fills.
     */
    public static class CKCanvasOPLineCap implements CKCanvasOPBase {

        private Paint.Cap cap;

        public CKCanvasOPLineCap(Paint.Cap cap) {
            this.cap = cap;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.getState().cap != cap) {
                stateContext.getBackStateRef().cap = cap;
            }
        }

    }

    public static class CKCanvasOPLineJoin implements CKCanvasOPBase {

        private Paint.Join join;

        public CKCanvasOPLineJoin(Paint.Join join) {
            this.join = join;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.getState().join != join) {
                stateContext.getBackStateRef().join = join;
            }
        }

    }

    public static class CKCanvasOPMiterLimit implements CKCanvasOPBase {

        private float miterLimit;

        public CKCanvasOPMiterLimit(float miterLimit) {
            this.miterLimit = miterLimit;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.getState().miterLimit != miterLimit) {
                stateContext.getBackStateRef().miterLimit = miterLimit;
            }
        }

    }

    /**
     * Strokes a rectangle directly, without touching nowPath or lastPoint.
     */
    public static class CKCanvasOPStrokeRect implements CKCanvasOPBase {

        private float left;
        private float top;
        private float right;
        private float bottom;

        public CKCanvasOPStrokeRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // For SRC_IN, SRC_OUT, DST_IN and DST_ATOP the shape is drawn into a full-canvas
            // transparent layer that is merged with the chosen mode on restore, so pixels outside
            // the shape are composited too. With SRC_IN, for example, the destination outside the
            // rectangle ends up cleared. Other modes go on the paint itself in buildPaintSetting.
            boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
            if (isFullCompositeOp) {
                // The shared static paint carries the mode only into saveLayer and is reset
                // straight after, so no later use sees it.
                CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                CKCanvasStateContext.gCompositePaint.reset();
            }
            settingCanvasTransform(canvas, stateContext);
            // buildPaintSetting must run before setLineSetting. The first sets style, color,
            // shader and shadow, and the second sets width, dash, cap, join and miter on the same
            // paint.
            buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.STROKE,false);
            setLineSetting(stateContext.globalPaint, stateContext);
            canvas.drawRect(left, top, right, bottom, stateContext.globalPaint);
            // Closes the layer opened above and composites it with the mode; it must pair with
            // that saveLayer so the canvas save count stays balanced.
            if (isFullCompositeOp) {
                canvas.restore();
            }
        }

    }


    /**
     * Erases a rectangle to transparent with clearPaint and ignores global alpha, composite mode,
     * shadow and styles; the canvas's current matrix and clip still apply.
     */
    public static class CKCanvasOPClearRect implements CKCanvasOPBase {


        private float left;
        private float top;
        private float right;
        private float bottom;

        public CKCanvasOPClearRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (clearPaint == null) {
                clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                clearPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRect(left, top, right, bottom, clearPaint);
        }

    }

    /**
     * Intersects the canvas clip with nowPath using the requested fill type; nothing happens if no
     * path exists yet.
     */
    public static class CKCanvasOPClip implements CKCanvasOPBase {


        private Path.FillType fillType;

        public CKCanvasOPClip(Path.FillType fillType) {
            this.fillType = fillType;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                // The fill type is set only for this call and put back to WINDING, since nowPath
                // stays in use by later path and fill ops.
                stateContext.nowPath.setFillType(fillType);
                // clipPath narrows the clip until the canvas is restored, so only a Save placed
                // before the clip lets a later Restore widen it again.
                canvas.clipPath(stateContext.nowPath);
                stateContext.nowPath.setFillType(Path.FillType.WINDING);
            }
        }

    }

    /**
     * Clips with a separately recorded path. Transform ops never remap this path, so it is read in
     * the canvas's current coordinates.
     */
    public static class CKCanvasOPClipPath implements CKCanvasOPBase {


        private Path path;
        private Path.FillType fillType;

        public CKCanvasOPClipPath(Path path, Path.FillType fillType) {
            this.path = path;
            this.fillType = fillType;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (path != null) {
                // Changes the fill type of the recorded path object itself and resets it to
                // WINDING afterwards.
                path.setFillType(fillType);
                canvas.clipPath(path);
                path.setFillType(Path.FillType.WINDING);
            }
        }

    }

    /**
     * Closes the current contour; without a current path it does nothing.
     */
    public static class CKCanvasOPClosePath implements CKCanvasOPBase {

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                stateContext.nowPath.close();
            }
        }

    }

    /**
     * Starts a new contour only when a current path exists. On a null path the move is dropped,
     * while LineTo, Rect, Arc, Ellipse and BeginPath create the path themselves.
     */
    public static class CKCanvasOPMoveTo implements CKCanvasOPBase {

        private float x;
        private float y;

        public CKCanvasOPMoveTo(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                stateContext.nowPath.moveTo(x, y);
                // lastPoint is allocated once and then reused; arcTo reads it as the start of its
                // first tangent line.
                if (stateContext.lastPoint == null) {
                    stateContext.lastPoint = new PointF();
                }
                stateContext.lastPoint.set(x, y);
            }
        }

    }

    /**
     * Sets a pattern made from another canvas as the stroke or fill style, wrapped in a new
     * CKCanvasPaintStyle.
     */
    public static class CKCanvasOPStyleForCanvasPattern implements CKCanvasOPBase {

        private CKCanvasCanvasPatternRaw canvasPatternRaw;
        private boolean isStroke;

        public CKCanvasOPStyleForCanvasPattern(CKCanvasCanvasPatternRaw canvasPatternRaw, boolean isStroke) {
            this.canvasPatternRaw = canvasPatternRaw;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (isStroke) {
                stateContext.getBackStateRef().strokeStyle = new CKCanvasPaintStyle(canvasPatternRaw);
            } else {
                stateContext.getBackStateRef().fillStyle = new CKCanvasPaintStyle(canvasPatternRaw);
            }
        }

    }

    /**
     * Sets an image pattern as the stroke or fill style; buildPaintSetting builds a shader from it
     * on every draw that uses it.
     */
    public static class CKCanvasOPStyleForImagePattern implements CKCanvasOPBase {

        private CKCanvasImagePatternRaw imagePatternRaw;
        private boolean isStroke;

        public CKCanvasOPStyleForImagePattern(CKCanvasImagePatternRaw imagePatternRaw, boolean isStroke) {
            this.imagePatternRaw = imagePatternRaw;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (isStroke) {
                stateContext.getBackStateRef().strokeStyle = new CKCanvasPaintStyle(imagePatternRaw);
            } else {
                stateContext.getBackStateRef().fillStyle = new CKCanvasPaintStyle(imagePatternRaw);
            }
        }

    }

    /**
     * Sets a radial gradient as the stroke or fill style; its shader is rebuilt by build() at each
     * draw.
     */
    public static class CKCanvasOPStyleForRadialGradient implements CKCanvasOPBase {

        private CKCanvasRadialGradientRaw radialGradientRaw;
        private boolean isStroke;

        public CKCanvasOPStyleForRadialGradient(CKCanvasRadialGradientRaw radialGradientRaw, boolean isStroke) {
            this.radialGradientRaw = radialGradientRaw;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (isStroke) {
                stateContext.getBackStateRef().strokeStyle = new CKCanvasPaintStyle(radialGradientRaw);
            } else {
                stateContext.getBackStateRef().fillStyle = new CKCanvasPaintStyle(radialGradientRaw);
            }
        }

    }

    /**
     * Sets a linear gradient as the stroke or fill style; its shader is rebuilt by build() at each
     * draw.
     */
    public static class CKCanvasOPStyleForLinearGradient implements CKCanvasOPBase {

        private CKCanvasLinearGradientRaw linearGradientRaw;
        private boolean isStroke;

        public CKCanvasOPStyleForLinearGradient(CKCanvasLinearGradientRaw linearGradientRaw, boolean isStroke) {
            this.linearGradientRaw = linearGradientRaw;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (isStroke) {
                stateContext.getBackStateRef().strokeStyle = new CKCanvasPaintStyle(linearGradientRaw);
            } else {
                stateContext.getBackStateRef().fillStyle = new CKCanvasPaintStyle(linearGradientRaw);
            }
        }

    }

    /**
     * Adds a straight segment to nowPath and moves lastPoint to its end.
     */
    public static class CKCanvasOPLineTo implements CKCanvasOPBase {

        private float x;
        private float y;

        public CKCanvasOPLineTo(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // With no current path a new Path is created. A Path with no moveTo starts its contour
            // at (0, 0), so the first segment runs from the origin to (x, y).
            if (stateContext.nowPath == null) {
                stateContext.nowPath = new Path();
                if (stateContext.lastPoint == null) {
                    stateContext.lastPoint = new PointF();
                }
                stateContext.lastPoint.set(x, y);
            }
            stateContext.nowPath.lineTo(x, y);
            if (stateContext.lastPoint == null) {
                stateContext.lastPoint = new PointF();
            }
            stateContext.lastPoint.set(x, y);
        }

    }


    /**
     * Adds a quadratic curve with control point (x1, y1) that ends at (x2, y2), and the end
     * becomes lastPoint. Without a current path the op is logged and dropped.
     */
    public static class CKCanvasOPQuadraticCurveTo implements CKCanvasOPBase {

        private float x1;
        private float y1;
        private float x2;
        private float y2;

        public CKCanvasOPQuadraticCurveTo(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                stateContext.nowPath.quadTo(x1, y1, x2, y2);
                if (stateContext.lastPoint == null) {
                    stateContext.lastPoint = new PointF();
                }
                stateContext.lastPoint.set(x2, y2);
            } else {
                CKLogUtil.e("canvas___", "quadraticCurveTo parse error: nowPath null");
            }
        }

    }

    /**
     * Adds a cubic curve with controls (x1, y1) and (x2, y2) that ends at (x3, y3), which becomes
     * lastPoint. Without a current path the op is only logged.
     */
    public static class CKCanvasOPBezierCurveTo implements CKCanvasOPBase {

        private float x1;
        private float y1;
        private float x2;
        private float y2;
        private float x3;
        private float y3;

        public CKCanvasOPBezierCurveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.x3 = x3;
            this.y3 = y3;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                stateContext.nowPath.cubicTo(x1, y1, x2, y2, x3, y3);
                if (stateContext.lastPoint == null) {
                    stateContext.lastPoint = new PointF();
                }
                stateContext.lastPoint.set(x3, y3);
            } else {
                CKLogUtil.e("canvas___", "bezierCurveTo parse error: nowPath null");
            }
        }

    }

    /**
     * Adds a rounded corner between the line from lastPoint to (x1, y1) and the line from (x1, y1)
     * to (x2, y2).
     */
    public static class CKCanvasOPArcTo implements CKCanvasOPBase {
        private float x1;
        private float y1;
        private float x2;
        private float y2;
        private float radius;

        public CKCanvasOPArcTo(float x1, float y1, float x2, float y2, float radius) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.radius = radius;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                // arcTo returns the new current point; for rejected input it returns the old
                // lastPoint object, which may be null.
                stateContext.lastPoint = arcTo(stateContext.nowPath, stateContext.lastPoint, x1, y1, x2, y2, radius);
            } else {
                CKLogUtil.e("canvas___", "arcTo parse error: nowPath null");
            }
        }
    }

    /**
     * Erases the whole canvas to transparent; only the current clip limits it.
     */
    public static class CKCanvasOPClearCanvas implements CKCanvasOPBase {

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

    }

    /**
     * Replaces the current transform. The steps recorded through postSkew, postScale,
     * postTranslate and preRotate are applied in order to an identity matrix at playback.
     */
    public static class CKCanvasOPSetTransform implements CKCanvasOPBase {
        ;

        /**
         * The step kinds; each step keeps its values in dataX and dataY.
         */
        private enum ACTION_TYPE {
            POST_SKEW,
            POST_SCALE,
            POST_TRANSLATE,
            POST_ROTATE,
            PRE_ROTATE,
        }

        /**
         * For PRE_ROTATE, dataX holds the degrees and dataY is 0.
         */
        public static class Action {
            public ACTION_TYPE type;
            public float dataX;
            public float dataY;
        }

        /**
         * Order matters: post steps multiply on the left and act after earlier steps, while
         * preRotate multiplies on the right and acts before them. Example: postScale(2, 2) then
         * postTranslate(10, 0) maps (1, 0) first to (2, 0) and then to (12, 0).
         */
        public ArrayList<Action> actions = new ArrayList<Action>();


        public void postSkew(float sx, float sy) {
            addAction(ACTION_TYPE.POST_SKEW, sx, sy);
        }

        public void postScale(float sx, float sy) {
            addAction(ACTION_TYPE.POST_SCALE, sx, sy);
        }

        public void postTranslate(float sx, float sy) {
            addAction(ACTION_TYPE.POST_TRANSLATE, sx, sy);
        }

        public void preRotate(float degrees) {
            addAction(ACTION_TYPE.PRE_ROTATE, degrees, 0);
        }

        private void addAction(ACTION_TYPE type, float datax, float datay) {
            Action action = new Action();
            action.type = type;
            action.dataX = datax;
            action.dataY = datay;
            actions.add(action);
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // resetTransform first maps nowPath into identity space and sets both the state matrix
            // and the canvas matrix to identity, so the steps below build on a clean matrix.
            resetTransform(canvas, stateContext);
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                if (action.type == ACTION_TYPE.POST_SKEW) {
                    stateContext.getBackStateRef().transform.postSkew(action.dataX, action.dataY);
                } else if (action.type == ACTION_TYPE.POST_SCALE) {
                    stateContext.getBackStateRef().transform.postScale(action.dataX, action.dataY);
                } else if (action.type == ACTION_TYPE.POST_TRANSLATE) {
                    stateContext.getBackStateRef().transform.postTranslate(action.dataX, action.dataY);
                } else if (action.type == ACTION_TYPE.PRE_ROTATE) {
                    stateContext.getBackStateRef().transform.preRotate(action.dataX);
                }
            }
            // The steps are consumed here, so playing the same op again would leave an identity
            // transform.
            actions.clear();
            // The canvas matrix is identity after resetTransform, so concat leaves it equal to the
            // state's new matrix.
            canvas.concat(stateContext.getBackStateRef().transform);
            // The inverse maps the path, now in identity space, so that drawing it through the new
            // matrix puts it where it already was; a non-invertible matrix leaves the path
            // unchanged.
            if (stateContext.nowPath != null) {
                Matrix inverse = new Matrix();
                if (stateContext.getBackStateRef().transform.invert(inverse)) {
                    stateContext.nowPath.transform(inverse);
                }
            }
        }

    }

    /**
     * Multiplies the current transform by the recorded steps, which are built into a fresh matrix
     * at playback; unlike CKCanvasOPSetTransform it keeps the transform already in place. Its
     * steps are stored with CKCanvasOPSetTransform's Action and ACTION_TYPE types.
     */
    public static class CKCanvasOPTransform implements CKCanvasOPBase {
        ;

        private enum ACTION_TYPE {
            POST_SKEW,
            POST_SCALE,
            POST_TRANSLATE,
            POST_ROTATE,
            PRE_ROTATE,
        }

        public static class Action {
            public CKCanvasOPSetTransform.ACTION_TYPE type;
            public float dataX;
            public float dataY;
        }

        /**
         * The same ordering rules apply as in CKCanvasOPSetTransform: post steps act after earlier
         * ones, and preRotate acts before them.
         */
        public ArrayList<CKCanvasOPSetTransform.Action> actions = new ArrayList<CKCanvasOPSetTransform.Action>();


        public void postSkew(float sx, float sy) {
            addAction(CKCanvasOPSetTransform.ACTION_TYPE.POST_SKEW, sx, sy);
        }

        public void postScale(float sx, float sy) {
            addAction(CKCanvasOPSetTransform.ACTION_TYPE.POST_SCALE, sx, sy);
        }

        public void postTranslate(float sx, float sy) {
            addAction(CKCanvasOPSetTransform.ACTION_TYPE.POST_TRANSLATE, sx, sy);
        }

        public void preRotate(float degrees) {
            addAction(CKCanvasOPSetTransform.ACTION_TYPE.PRE_ROTATE, degrees, 0);
        }

        private void addAction(CKCanvasOPSetTransform.ACTION_TYPE type, float datax, float datay) {
            CKCanvasOPSetTransform.Action action = new CKCanvasOPSetTransform.Action();
            action.type = type;
            action.dataX = datax;
            action.dataY = datay;
            actions.add(action);
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // Example: preRotate(90) on its own gives a matrix that maps (1, 0) to (0, 1).
            Matrix transform = new Matrix();
            for (int i = 0; i < actions.size(); i++) {
                CKCanvasOPSetTransform.Action action = actions.get(i);
                if (action.type == CKCanvasOPSetTransform.ACTION_TYPE.POST_SKEW) {
                    transform.postSkew(action.dataX, action.dataY);
                } else if (action.type == CKCanvasOPSetTransform.ACTION_TYPE.POST_SCALE) {
                    transform.postScale(action.dataX, action.dataY);
                } else if (action.type == CKCanvasOPSetTransform.ACTION_TYPE.POST_TRANSLATE) {
                    transform.postTranslate(action.dataX, action.dataY);
                } else if (action.type == CKCanvasOPSetTransform.ACTION_TYPE.PRE_ROTATE) {
                    transform.preRotate(action.dataX);
                }
            }

            // The new matrix is added to the state's transform and to the canvas. Only its own
            // inverse is applied to nowPath below, since the path already sits in the previous
            // user space.
            stateContext.getBackStateRef().transform.postConcat(transform);
            canvas.concat(transform);
            // The steps are consumed, as in CKCanvasOPSetTransform.
            actions.clear();
            if (stateContext.nowPath != null) {
                Matrix inverse = new Matrix();
                if (transform.invert(inverse)) {
                    stateContext.nowPath.transform(inverse);
                }
            }
        }

    }


    /**
     * Puts the state's transform and the canvas matrix back to identity through resetTransform.
     */
    public static class CKCanvasOPResetTransform implements CKCanvasOPBase {

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            resetTransform(canvas, stateContext);
        }

    }


    /**
     * Scales the current transform and the canvas by (sx, sy) and scales nowPath by the reciprocal
     * so it stays put on screen. Example: after scale(2, 2) a path point at (10, 10) becomes (5,
     * 5), which the scaled canvas draws at (10, 10) again.
     */
    public static class CKCanvasOPScale implements CKCanvasOPBase {

        private float sx;
        private float sy;

        public CKCanvasOPScale(float sx, float sy) {
            this.sx = sx;
            this.sy = sy;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().transform.postScale(sx, sy);
            canvas.scale(sx, sy);
            if (stateContext.nowPath != null) {
                Matrix inverse = new Matrix();
                inverse.postScale(1 / sx, 1 / sy);
                stateContext.nowPath.transform(inverse);
            }
        }

    }


    /**
     * Rotates by the given value in degrees, the unit that Matrix.preRotate and Canvas.rotate
     * take, and turns nowPath the other way. Example: rotate(90) maps path point (10, 0) to (0,
     * -10), which the rotated canvas draws back at (10, 0).
     */
    public static class CKCanvasOPRotate implements CKCanvasOPBase {

        private float degress;

        public CKCanvasOPRotate(float degress) {
            this.degress = degress;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().rotateRadians = degress;
            stateContext.getBackStateRef().transform.preRotate(degress);
            canvas.rotate(degress);
            if (stateContext.nowPath != null) {
                Matrix inverse = new Matrix();
                inverse.preRotate(-degress);
                stateContext.nowPath.transform(inverse);
            }
        }

    }

    /**
     * Translates the transform and the canvas and shifts nowPath back. Example: translate(5, 0)
     * moves path point (10, 0) to (5, 0), which is drawn again at (10, 0).
     */
    public static class CKCanvasOPTranslate implements CKCanvasOPBase {

        private float tx;
        private float ty;

        public CKCanvasOPTranslate(float tx, float ty) {
            this.tx = tx;
            this.ty = ty;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {

            stateContext.getBackStateRef().transform.postTranslate(tx, ty);
            canvas.translate(tx, ty);
            if (stateContext.nowPath != null) {
                Matrix inverse = new Matrix();
                inverse.postTranslate(-tx, -ty);
                stateContext.nowPath.transform(inverse);
            }
        }

    }

    /**
     * Draws a bitmap loaded under imageId. The lookup runs at playback, so an image that is not
     * loaded by then is skipped with a log entry.
     */
    public static class CKCanvasOPDrawImage implements CKCanvasOPBase {

        private int imageId;
        private Rect srcRect;
        private RectF dstRect;

        public CKCanvasOPDrawImage(int imageId, Rect srcRect, RectF dstRect) {
            this.imageId = imageId;
            this.srcRect = srcRect;
            this.dstRect = dstRect;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            CKCanvasImageLoadResult cachedResult = CKCanvasImageManager.getInstance().queryImage(imageId);
            if (cachedResult != null && cachedResult.bitmap != null) {
                // Same composite layer handling as in CKCanvasOPStrokeRect.
                boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                if (isFullCompositeOp) {
                    CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                    canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                    CKCanvasStateContext.gCompositePaint.reset();
                }
                settingCanvasTransform(canvas, stateContext);
                // needAlpha set to true makes the bitmap take globalAlpha as its paint alpha.
                buildPaintSetting(stateContext.globalImagePaint, stateContext, Paint.Style.FILL,true);
                // A null srcRect draws the whole bitmap, as Canvas.drawBitmap defines, and dstRect
                // gives the target in the current user space.
                canvas.drawBitmap(cachedResult.bitmap, srcRect, dstRect, stateContext.globalImagePaint);
                if (isFullCompositeOp) {
                    canvas.restore();
                }
            } else {
                CKLogUtil.e("canvas__", "draw image error: image query null:" + imageId);
            }

        }

    }

    /**
     * Draws another canvas element's backing bitmap, found by its unique id at playback; a missing
     * element or bitmap is skipped without a log entry.
     */
    public static class CKCanvasOPDrawCanvas implements CKCanvasOPBase {
        private long canvasUniqueId;
        private Rect srcRect;
        private Rect dstRect;

        public CKCanvasOPDrawCanvas(long canvasUniqueId, Rect srcRect, Rect dstRect) {
            this.canvasUniqueId = canvasUniqueId;
            this.srcRect = srcRect;
            this.dstRect = dstRect;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            CKCanvasElementManager.ICanvasElement element = CKCanvasElementManager.getInstance().queryCanvas(canvasUniqueId);
            if (element != null) {
                Bitmap bmp = element.getBackstoreBitmap();
                if (bmp != null) {
                    boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                    if (isFullCompositeOp) {
                        CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                        canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                        CKCanvasStateContext.gCompositePaint.reset();
                    }
                    settingCanvasTransform(canvas, stateContext);
                    buildPaintSetting(stateContext.globalImagePaint, stateContext, Paint.Style.FILL,true);
                    canvas.drawBitmap(bmp, srcRect, dstRect, stateContext.globalImagePaint);
                    if (isFullCompositeOp) {
                        canvas.restore();
                    }
                }

            }
        }

    }

    /**
     * Empties the current path and creates it on first use, so later MoveTo ops have a path to
     * work on; lastPoint is left as it was.
     */
    public static class CKCanvasOPBeginPath implements CKCanvasOPBase {


        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath == null) {
                stateContext.nowPath = new Path();
            }
            // The same Path object is reused, so the fill type set on it carries over; Fill and
            // Clip put it back to WINDING after use.
            stateContext.nowPath.reset();
        }

    }

    /**
     * Strokes a path recorded with the op instead of nowPath, with the same paint setup as
     * CKCanvasOPStroke.
     */
    public static class CKCanvasOPStrokePath implements CKCanvasOPBase {

        private Path path;

        public CKCanvasOPStrokePath(Path path) {
            this.path = path;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (path != null) {
                boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                if (isFullCompositeOp) {
                    CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                    canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                    CKCanvasStateContext.gCompositePaint.reset();
                }
                settingCanvasTransform(canvas, stateContext);
                buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.STROKE,false);
                setLineSetting(stateContext.globalPaint, stateContext);
                canvas.drawPath(path, stateContext.globalPaint);
                // lastPoint is cleared even though nowPath is untouched, so a following arcTo on
                // nowPath starts with a moveTo.
                stateContext.lastPoint = null;
                if (isFullCompositeOp) {
                    canvas.restore();
                }
            } else {
                CKLogUtil.e("canvas___", "stroke parse error");
            }
        }

    }

    /**
     * Strokes nowPath with globalPaint. The path is kept, so more segments can be added and
     * stroked again.
     */
    public static class CKCanvasOPStroke implements CKCanvasOPBase {

        public CKCanvasOPStroke() {
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // Without a current path the stroke is only logged.
            if (stateContext.nowPath != null) {
                boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                if (isFullCompositeOp) {
                    CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                    canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                    CKCanvasStateContext.gCompositePaint.reset();
                }
                settingCanvasTransform(canvas, stateContext);
                buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.STROKE,false);
                setLineSetting(stateContext.globalPaint, stateContext);
                canvas.drawPath(stateContext.nowPath, stateContext.globalPaint);
                // The current point is dropped after a stroke, so a later arcTo without a moveTo
                // starts at its first control point.
                stateContext.lastPoint = null;
                if (isFullCompositeOp) {
                    canvas.restore();
                }
            } else {
                CKLogUtil.e("canvas___", "stroke parse error");
            }
        }

    }

    /**
     * Fills a recorded path that is closed in place before drawing, so the recorded object itself
     * gains a closing segment.
     */
    public static class CKCanvasOPFillPath implements CKCanvasOPBase {

        private Path path;
        private Path.FillType fillType;

        public CKCanvasOPFillPath(Path path, Path.FillType fillType) {
            this.path = path;
            this.fillType = fillType;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (path != null) {
                boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                if (isFullCompositeOp) {
                    CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                    canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                    CKCanvasStateContext.gCompositePaint.reset();
                }
                settingCanvasTransform(canvas, stateContext);
                buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.FILL,false);
                path.close();
                // The fill type applies only to this draw and is reset to WINDING right after.
                path.setFillType(fillType);
                canvas.drawPath(path, stateContext.globalPaint);
                path.setFillType(Path.FillType.WINDING);
                if (isFullCompositeOp) {
                    canvas.restore();
                }
            } else {
                CKLogUtil.e("canvas___", "fill path parse error");
            }
        }

    }

    /**
     * Fills nowPath after closing its last contour in place, then clears lastPoint; the path stays
     * for later ops.
     */
    public static class CKCanvasOPFill implements CKCanvasOPBase {

        private Path.FillType fillType;

        public CKCanvasOPFill(Path.FillType fillType) {
            this.fillType = fillType;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath != null) {
                boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
                if (isFullCompositeOp) {
                    CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                    canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                    CKCanvasStateContext.gCompositePaint.reset();
                }
                settingCanvasTransform(canvas, stateContext);
                buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.FILL,false);
                stateContext.nowPath.close();
                stateContext.nowPath.setFillType(fillType);
                canvas.drawPath(stateContext.nowPath, stateContext.globalPaint);
                stateContext.nowPath.setFillType(Path.FillType.WINDING);
                stateContext.lastPoint = null;
                if (isFullCompositeOp) {
                    canvas.restore();
                }
            } else {
                CKLogUtil.e("canvas___", "fill parse error");
            }
        }

    }

    /**
     * Appends a closed clockwise rectangle contour to nowPath without drawing it; lastPoint is not
     * updated.
     */
    public static class CKCanvasOPRect implements CKCanvasOPBase {

        private float left;
        private float top;
        private float right;
        private float bottom;

        public CKCanvasOPRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath == null) {
                stateContext.nowPath = new Path();
            }
            stateContext.nowPath.addRect(left, top, right, bottom, Path.Direction.CW);
        }

    }

    /**
     * Fills a rectangle directly with the fill style and leaves nowPath alone; composite handling
     * is the same as in CKCanvasOPStrokeRect.
     */
    public static class CKCanvasOPFillRect implements CKCanvasOPBase {

        private float left;
        private float top;
        private float right;
        private float bottom;

        public CKCanvasOPFillRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
            if (isFullCompositeOp) {
                CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                CKCanvasStateContext.gCompositePaint.reset();
            }
            settingCanvasTransform(canvas, stateContext);
            buildPaintSetting(stateContext.globalPaint, stateContext, Paint.Style.FILL,false);
            canvas.drawRect(left, top, right, bottom, stateContext.globalPaint);
            if (isFullCompositeOp) {
                canvas.restore();
            }
        }

    }

    /**
     * True only for SRC_IN, SRC_OUT, DST_IN and DST_ATOP. Draw ops wrap these in a layer, and
     * buildPaintSetting then leaves the paint's transfer mode as it was.
     */
    private static boolean isFullCanvasCompositeMode(PorterDuff.Mode mode) {
        if (mode == PorterDuff.Mode.SRC_IN
                || mode == PorterDuff.Mode.SRC_OUT
                || mode == PorterDuff.Mode.DST_IN
                || mode == PorterDuff.Mode.DST_ATOP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the current state into paint: transfer mode, color or shader from the stroke or fill
     * style, paint style, shadow and, when needAlpha is set, alpha. Gradients and patterns get a
     * shader plus opaque black scaled by globalAlpha, and the paint applies that alpha to the
     * shader's output. Example: globalAlpha 0.5 with a linear gradient gives paint color
     * 0x80000000 and a half-transparent gradient.
     */
    private static void buildPaintSetting(Paint paint, CKCanvasStateContext stateContext, Paint.Style style,boolean needAlpha) {
        boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
        if (!isFullCompositeOp) {
            // A new PorterDuffXfermode is created on each call.
            paint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
        }
        if (style == Paint.Style.STROKE) {

            if (stateContext.getState().strokeStyle.type == CKCanvasPaintStyle.StyleType.COLOR) {
                paint.setColor(scaleColorAlpha(stateContext.getState().strokeStyle.color, stateContext.getState().globalAlpha));
                // Clearing the shader stops a gradient left from an earlier draw on this shared
                // paint from covering the plain color.
                paint.setShader(null);
            } else if (stateContext.getState().strokeStyle.type == CKCanvasPaintStyle.StyleType.LINEARGRADIENT) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().strokeStyle.linearGradient.build());
            } else if (stateContext.getState().strokeStyle.type == CKCanvasPaintStyle.StyleType.RADIALGRADIENT) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().strokeStyle.radialGradient.build());
            } else if (stateContext.getState().strokeStyle.type == CKCanvasPaintStyle.StyleType.IMAGE_PATTERN) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().strokeStyle.imagePatternRaw.build());
            }
        } else {
            if (stateContext.getState().fillStyle.type == CKCanvasPaintStyle.StyleType.COLOR) {
                paint.setColor(scaleColorAlpha(stateContext.getState().fillStyle.color, stateContext.getState().globalAlpha));
                paint.setShader(null);
            } else if (stateContext.getState().fillStyle.type == CKCanvasPaintStyle.StyleType.LINEARGRADIENT) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().fillStyle.linearGradient.build());
            } else if (stateContext.getState().fillStyle.type == CKCanvasPaintStyle.StyleType.RADIALGRADIENT) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().fillStyle.radialGradient.build());
            } else if (stateContext.getState().fillStyle.type == CKCanvasPaintStyle.StyleType.IMAGE_PATTERN) {
                paint.setColor(scaleColorAlpha(Color.BLACK, stateContext.getState().globalAlpha));
                paint.setShader(stateContext.getState().fillStyle.imagePatternRaw.build());
            }
        }
        paint.setStyle(style);

        // Example: blur 0 with offset (3, 0) gives radius 0.001, so the offset shadow still shows.
        // When the blur and both offsets are 0 the radius stays 0 and the shadow layer is removed.
        float shadowRx = stateContext.getState().shadowBlur;
        if (shadowRx == 0 && (stateContext.getState().shadowOffsetX != 0
                || stateContext.getState().shadowOffsetY != 0
                || stateContext.getState().shadowBlur != 0)) {
            // A zero blur radius would remove the shadow layer, so use a tiny one.
            shadowRx = 0.001f;

        }
        paint.setShadowLayer(shadowRx,
                stateContext.getState().shadowOffsetX,
                stateContext.getState().shadowOffsetY,
                stateContext.getState().shadowColor);

        // Example: globalAlpha 0.5 gives (int) 127.5 = 127, which overrides the alpha set with the
        // color above.
        if (needAlpha) {
            paint.setAlpha((int) (stateContext.getState().globalAlpha * 255));
        }
    }

    /**
     * Sets both the state's transform and the canvas matrix to identity. It returns at once when
     * the transform is already identity; otherwise nowPath is first mapped through the old
     * transform so its points keep their screen positions in identity space.
     */
    private static void resetTransform(Canvas canvas, CKCanvasStateContext stateContext) {
        boolean canInvert = stateContext.getBackStateRef().transform.invert(invertMatrix);
        if (canInvert && stateContext.getBackStateRef().transform.isIdentity()) {
            return;
        }
        // A non-invertible transform leaves nowPath unmapped, but the reset below still happens.
        if (stateContext.nowPath != null && canInvert) {
            stateContext.nowPath.transform(stateContext.getBackStateRef().transform);
        }

        // The identity-valued post steps leave the new Matrix as identity; a fresh object replaces
        // the state's matrix rather than the old one being reset in place.
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        matrix.postSkew(0, 0);
        matrix.postTranslate(0, 0);
        matrix.postRotate(0);
        stateContext.getBackStateRef().transform = matrix;
        stateContext.getBackStateRef().rotateRadians = 0;
        // setMatrix replaces the whole canvas matrix, not just the part added by earlier transform
        // ops.
        canvas.setMatrix(matrix);

    }

    private static void settingCanvasTransform(Canvas canvas, CKCanvasStateContext stateContext) {
        // The transform ops already apply their matrices to the canvas directly.
    }

    /**
     * Copies stroke width, dash, cap, join and miter limit from the current state into paint; it
     * is called after buildPaintSetting for stroke ops and for text.
     */
    static void setLineSetting(Paint paint, CKCanvasStateContext stateContext) {
        paint.setStrokeWidth((float) stateContext.getState().lineWidth);
        // The Vector<Float> is copied into a float[] because DashPathEffect takes a primitive
        // array.
        float[] lineDashArray = new float[stateContext.getState().lineDash.size()];
        for (int i = 0; i < stateContext.getState().lineDash.size(); i++) {
            lineDashArray[i] = stateContext.getState().lineDash.get(i);
        }
        // Fewer than two entries means no dash, and the effect is cleared so an earlier dash on
        // this shared paint does not linger. Example: [5, 3] with offset 2 gives 5 on and 3 off,
        // starting 2 units into the first dash.
        if (lineDashArray.length >= 2) {
            paint.setPathEffect(new DashPathEffect(lineDashArray, stateContext.getState().lineDashOffset));
        } else {
            paint.setPathEffect(null);
        }

        paint.setStrokeCap(stateContext.getState().cap);
        paint.setStrokeJoin(stateContext.getState().join);
        paint.setStrokeMiter(stateContext.getState().miterLimit);
    }

    /**
     * Converts radians to degrees for Path.arcTo. Example: π / 2 gives 90.
     */
    static float toDegress(float radians) {
        return (float) ((radians / (2.0 * Math.PI)) * 360.0);
    }

    /**
     * Appends a canvas-style arcTo to path: a line from the current point to the first tangent
     * point, then a circular arc of the given radius that touches both the line from lastPoint to
     * (x1, y1) and the line from (x1, y1) to (x2, y2). It returns the point that becomes the new
     * lastPoint.
     */
    static public PointF arcTo(Path path, PointF lastPoint, float x1, float y1, float x2, float y2, float radius) {
        // Any infinite or NaN argument, or a negative radius, adds nothing and returns lastPoint
        // unchanged.
        if (Float.isInfinite(x1)
                || Float.isNaN(x1)
                || Float.isInfinite(y1)
                || Float.isNaN(y1)
                || Float.isInfinite(radius)
                || Float.isNaN(radius)
                || Float.isInfinite(x2)
                || Float.isNaN(x2)
                || Float.isInfinite(y2)
                || Float.isNaN(y2)) {
            return lastPoint;
        }
        if (radius < 0) return lastPoint;
        PointF p1 = new PointF(x1, y1);
        PointF p2 = new PointF(x2, y2);
        // Equal control points or a radius of 0 give a straight line to (x1, y1).
        if (p1.equals(p2) || radius == 0) {
            path.lineTo(x1, y1);
            return new PointF(x1, y1);
        }

        // With no current point only a moveTo to (x1, y1) is added, and no arc is drawn.
        if (lastPoint == null) {
            path.moveTo(x1, y1);
            return new PointF(x1, y1);
        }

        // l1 is the incoming direction, from the current point to the corner, and l2 the outgoing
        // one, from the corner to (x2, y2); both are made unit length.
        CKCanvasCommandExec.MathVector l1 = new CKCanvasCommandExec.MathVector(x1 - lastPoint.x, y1 - lastPoint.y);
        CKCanvasCommandExec.MathVector l2 = new CKCanvasCommandExec.MathVector(x2 - x1, y2 - y1);

        l1.normalizeVector();
        l2.normalizeVector();

        // For unit vectors, l2 - l1 points into the turn along its bisector, from the corner
        // toward the arc's centre.
        CKCanvasCommandExec.MathVector vl12 = new CKCanvasCommandExec.MathVector(l2.x - l1.x, l2.y - l1.y);

        vl12.normalizeVector();
        // These are the cos and sin of the turn angle θ, and pointLength = r(1 - cos θ)/sin θ =
        // r·tan(θ/2) is the distance from the corner to each tangent point. Example: from (0, 0)
        // to corner (10, 0) and on to (10, 10) with r = 5, l1 = (1, 0), l2 = (0, 1), cos is 0 and
        // sin is 1, so pointLength = 5 and the first tangent point is (5, 0).
        double axisCos = l1.x * l2.x + l1.y * l2.y;
        double axisSin = l1.x * l2.y - l1.y * l2.x;
        double pointLength = 1.0 * radius / axisSin * (1.0 - axisCos);
        pointLength = Math.abs(pointLength);

        double tl1x = x1 - l1.x * pointLength;
        double tl1y = y1 - l1.y * pointLength;

        // Distance from the corner to the centre, √(pointLength² + r²), because l1 is unit length;
        // in the example √(25 + 25) ≈ 7.07.
        double centerToTanPointDis = Math.sqrt(l1.x * pointLength * pointLength * l1.x + l1.y * pointLength * pointLength * l1.y + radius * radius);

        path.lineTo((float) tl1x, (float) tl1y);

        // The bisector scaled to that distance reaches the centre, (-5, 5) from the corner in the
        // example, so the centre is (5, 5). l2 scaled to pointLength reaches the second tangent
        // point, (10, 5).
        vl12.expandVectorByLength(centerToTanPointDis);
        l2.expandVectorByLength(pointLength);

        // acos(r / distance) equals θ/2, so the sweep 2·pointAngle equals θ: 45° and 90° in the
        // example.
        double pointAngle = Math.acos(1.0 * radius / centerToTanPointDis);
        double l1l2Corss = l1.x * l2.y - l1.y * l2.x;
        // A positive cross product is a clockwise turn on the y-down canvas and gives a positive
        // sweep; a zero cross product is treated as clockwise.
        boolean isClockWise = l1l2Corss > 0 ? true : l1l2Corss < 0 ? false : true;

        double cx = x1 + vl12.x;
        double cy = y1 + vl12.y;

        CKCanvasCommandExec.MathVector vector1 = new CKCanvasCommandExec.MathVector(x1 + vl12.x, y1 + vl12.y);
        CKCanvasCommandExec.MathVector vector2 = new CKCanvasCommandExec.MathVector(tl1x - vector1.x, tl1y - vector1.y);

        // acos gives the angle of the centre-to-tangent vector in [0, π], and a negative y flips
        // it to 2π minus that. Example: vector (0, -5) gives π/2, flipped to 3π/2 or 270°, so the
        // arc sweeps 90° from 270° to 360° and ends at (10, 5).
        float start = (float) Math.acos(vector2.x / Math.sqrt(vector2.x * vector2.x + vector2.y * vector2.y));
        if (0 - vector2.y > 0) {
            start = (float) (2 * Math.PI - start);
        }

        float pA = (float) (2.0 * pointAngle);
        if (!isClockWise) {
            pA *= -1;
        }

        float startAngle = toDegress(start);
        float sweepAngle = toDegress(pA);
        // The arc starts at the tangent point just reached by lineTo, so it continues the current
        // contour from that same point.
        path.arcTo(new RectF(
                (float) (cx - radius), (float) (cy - radius),
                (float) (cx + radius), (float) (cy + radius)), startAngle, sweepAngle, false);

        // The returned point is the second tangent point, where the arc ends: (10, 5) in the
        // example.
        double lx2 = l2.x + x1;
        double ly2 = l2.y + y1;
        return new PointF((float) lx2, (float) ly2);
    }

    /**
     * Shared output holders for getLayoutWidth, written and read within one text draw; every list
     * uses the same objects.
     */
    private static FloatReturn lineWidth = new FloatReturn(0);
    private static FloatReturn lineHeight = new FloatReturn(0);
    private static FloatReturn ascent = new FloatReturn(0);
    private static FloatReturn descent = new FloatReturn(0);
    private static FloatReturn baseline = new FloatReturn(0);
    private static FloatReturn lineLeft = new FloatReturn(0);
    private static FloatReturn lineRight = new FloatReturn(0);
    private static FloatReturn lineTop = new FloatReturn(0);
    private static FloatReturn lineBottom = new FloatReturn(0);

    /**
     * Measures the first line of text with textPaint and writes the results into the holders. The
     * cache key is only fontStr and text, so textPaint must match fontStr for a cached entry to be
     * correct.
     */
    public static void getLayoutWidth(TextPaint textPaint,
                                      String fontStr,
                                      String text,
                                      FloatReturn lineWidth,
                                      FloatReturn lineHeight,
                                      FloatReturn ascent,
                                      FloatReturn descent,
                                      FloatReturn baseline,
                                      FloatReturn lineLeft,
                                      FloatReturn lineRight,
                                      FloatReturn lineTop,
                                      FloatReturn lineBottom,
                                      String pageInstanceId) {

        CKCanvasCacheManager.TextLayoutCache cache = CKCanvasCacheManager.getInstance().getTextLayout(fontStr, text);

        // A cache hit fills only width, height, ascent, descent and baseline; lineLeft, lineRight,
        // lineTop and lineBottom keep what the previous call wrote.
        if (cache != null) {
            lineHeight.value = cache.height;
            ascent.value = cache.ascent;
            descent.value = cache.descent;
            baseline.value = cache.baseline;
            lineWidth.value = cache.width;
            return;
        }

        Spannable s = new SpannableStringBuilder(text);
        Layout layout;
        // BoringLayout.isBoring returns metrics only for simple single-line text that BoringLayout
        // can lay out; any other text goes through a StaticLayout.
        final BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(s,
                textPaint);
        if (boringMetrics != null) {
            layout = BoringLayout.make(s,
                    textPaint,
                    Integer.MAX_VALUE,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    1.0f,
                    boringMetrics,
                    true,
                    null,
                    Integer.MAX_VALUE);
        } else {
            layout = CKLayoutUtil.buildStaticLayout(s, 0, s.length(), textPaint, Integer.MAX_VALUE,
                    Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                    1.0f, 0.0f, true, null, Integer.MAX_VALUE, 1, 0);
        }

        float width = layout.getLineWidth(0);
        float height = layout.getHeight();

        // Layout reports the ascent as negative, above the baseline, and the descent as positive,
        // following Paint's convention; the text op negates both.
        float drawAscent = layout.getLineAscent(0);
        float drawDescent = layout.getLineDescent(0);
        float drawBaseline = layout.getLineBaseline(0);

        float drawLineLeft = layout.getLineLeft(0);
        float drawLineRight = layout.getLineRight(0);
        float drawLineTop = layout.getLineTop(0);
        float drawLineBottom = layout.getLineBottom(0);

        lineHeight.value = height;
        ascent.value = drawAscent;
        descent.value = drawDescent;
        baseline.value = drawBaseline;

        lineWidth.value = width;

        lineLeft.value = drawLineLeft;
        lineRight.value = drawLineRight;
        lineTop.value = drawLineTop;
        lineBottom.value = drawLineBottom;

        CKCanvasCacheManager.TextLayoutCache cacheValue = new CKCanvasCacheManager.TextLayoutCache();
        cacheValue.width = width;
        cacheValue.height = height;
        cacheValue.ascent = drawAscent;
        cacheValue.descent = drawDescent;
        cacheValue.baseline = drawBaseline;

        cacheValue.lineLeft = drawLineLeft;
        cacheValue.lineRight = drawLineRight;
        cacheValue.lineTop = drawLineTop;
        cacheValue.lineBottom = drawLineBottom;

        CKCanvasCacheManager.getInstance().putTextLayout(fontStr, text, cacheValue);
    }

    /**
     * Returns how far to move y so the chosen baseline lands on it, given a positive ascent and a
     * negative descent. Example with ascent 20 and descent -5: top gives 20, hanging 16, bottom
     * and ideographic -5, middle 7.5, and any other baseline 0.
     */
    public static float getFontBaseline(float ascent, float descent, CKTextBaseline align) {
        float baseline;
        switch (align) {
            case kTopTextBaseline:
                baseline = ascent;
                break;
            case kHangingTextBaseline:
                baseline = (float) (ascent * 80.0f / 100.0);
                break;
            case kBottomTextBaseline:
            case kIdeographicTextBaseline:
                baseline = descent;
                break;
            case kMiddleTextBaseline:
                baseline = (ascent + descent) / 2.0f;
                break;
            default:
                baseline = 0;
                break;
        }
        return baseline;
    }

    /**
     * Sets typeface and size on the top state's text paint and picks fake bold by comparing
     * CKFontWeight ordinals, so the result follows the enum's declaration order. Up to 400 there
     * is no fake bold, above 400 and below 700 there is, and from 700 up it is set only when
     * CKSDKUtils.checkVivo() is true, otherwise the earlier setting stays.
     */
    public static class CKCanvasOPSetFont implements CKCanvasOPBase {

        private Typeface typeface;
        private float fontSize;
        private CKStyle.CKFontWeight fontWeight;


        public CKCanvasOPSetFont(Typeface typeface, float fontSize, CKStyle.CKFontWeight fontWeight) {
            this.typeface = typeface;
            this.fontSize = fontSize;
            this.fontWeight = fontWeight;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().textPaint.setTypeface(typeface);
            stateContext.getBackStateRef().textPaint.setTextSize(fontSize);
            if (fontWeight.ordinal() <= CKStyle.CKFontWeight.MFFONT_WEIGHT_400.ordinal()) {
                stateContext.getBackStateRef().textPaint.setFakeBoldText(false);
            } else if (fontWeight.ordinal() < CKStyle.CKFontWeight.MFFONT_WEIGHT_700.ordinal()) {
                stateContext.getBackStateRef().textPaint.setFakeBoldText(true);
            } else {

                if (CKSDKUtils.checkVivo()) {
                    stateContext.getBackStateRef().textPaint.setFakeBoldText(true);
                }
            }
        }

    }

    /**
     * Draws one line of text at (x, y), filled or stroked, and applies textAlign, textBaseline and
     * an optional maxWidth squeeze.
     */
    public static class CKCanvasOPFillOrStrokeText implements CKCanvasOPBase {

        private float x;
        private float y;
        private String text;
        private boolean useMaxWidth;
        private float maxWidth;
        private boolean isStroke;

        public CKCanvasOPFillOrStrokeText(String text, float x, float y, boolean useMaxWidth, float maxWidth, boolean isStroke) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.useMaxWidth = useMaxWidth;
            this.maxWidth = maxWidth;
            this.isStroke = isStroke;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            // Same composite layer handling as in CKCanvasOPStrokeRect.
            boolean isFullCompositeOp = isFullCanvasCompositeMode(stateContext.getState().compositeOp);
            if (isFullCompositeOp) {
                CKCanvasStateContext.gCompositePaint.setXfermode(new PorterDuffXfermode(stateContext.getState().compositeOp));
                canvas.saveLayer(null,CKCanvasStateContext.gCompositePaint);
                CKCanvasStateContext.gCompositePaint.reset();
            }
            settingCanvasTransform(canvas, stateContext);
            // Text uses the state's own textPaint rather than globalPaint, so font settings made
            // by CKCanvasOPSetFont stay with that state level.
            buildPaintSetting(stateContext.getState().textPaint, stateContext,
                    (isStroke ? Paint.Style.STROKE : Paint.Style.FILL),false);
            setLineSetting(stateContext.getState().textPaint, stateContext);
            // The results come back through the shared static holders and are read right after
            // this call.
            getLayoutWidth(
                    stateContext.getState().textPaint,
                    stateContext.getState().fontStr,
                    text,
                    lineWidth,
                    lineHeight,
                    ascent,
                    descent,
                    baseline,
                    lineLeft,
                    lineRight,
                    lineTop,
                    lineBottom,
                    stateContext.pageInstanceId);

            float width = lineWidth.value;
            // Example: width 100 at x = 50 draws from 0 when centred and from -50 when
            // right-aligned.
            if (stateContext.getState().textAlign != Paint.Align.LEFT) {
                if (stateContext.getState().textAlign == Paint.Align.CENTER) {
                    x -= (width / 2.0);
                } else if (stateContext.getState().textAlign == Paint.Align.RIGHT) {
                    x -= width;
                }
            }

            // Negated so the ascent is positive and the descent negative, the signs
            // getFontBaseline expects.
            float ascent = -CKCanvasCommandList.ascent.value;
            float descent = -CKCanvasCommandList.descent.value;
            float offset = getFontBaseline(ascent, descent, stateContext.getState().textBaseline);

            // Example: a top baseline with ascent 20 moves y = 30 to 50, so the top of the glyphs
            // sits at 30.
            y += offset;

            // When the text is wider than maxWidth the canvas is squeezed horizontally for this
            // draw only. Example: width 200 and maxWidth 100 give scaleFactor 0.5, and x = 10
            // becomes 20, which the 0.5 scale draws at 10, so the start point is kept.
            if (useMaxWidth) {
                if (width > maxWidth) {
                    // This save and restore undo only the squeeze and leave any composite layer
                    // opened above in place.
                    canvas.save();
                    float scaleFactor = maxWidth / width;
                    canvas.scale(scaleFactor, 1);
                    x /= scaleFactor;
                    canvas.drawText(text, x, y, stateContext.getState().textPaint);
                    canvas.restore();
                } else {
                    canvas.drawText(text, x, y, stateContext.getState().textPaint);
                }
            } else {
                canvas.drawText(text, x, y, stateContext.getState().textPaint);
            }
            if (isFullCompositeOp) {
                canvas.restore();
            }

        }

    }

    /**
     * Stores the baseline mode that getFontBaseline reads at the next text draw.
     */
    public static class CKCanvasOPTextBaseLine implements CKCanvasOPBase {

        private CKTextBaseline textBaseLine;

        public CKCanvasOPTextBaseLine(CKTextBaseline textBaseLine) {
            this.textBaseLine = textBaseLine;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().textBaseline = textBaseLine;
        }
    }

    /**
     * Stores the alignment; the text op shifts x itself by the measured width.
     */
    public static class CKCanvasOPTextAlign implements CKCanvasOPBase {

        private Paint.Align align;

        public CKCanvasOPTextAlign(Paint.Align align) {
            this.align = align;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            stateContext.getBackStateRef().textAlign = align;
        }

    }

    /**
     * Appends a circular arc around (x, y) to nowPath through CKPathExt.arcMethod and creates the
     * path if needed; lastPoint is not updated.
     */
    public static class CKCanvasOPArc implements CKCanvasOPBase {

        private float x;
        private float y;
        private float radius;
        private float startangle;
        private float endangle;
        private boolean anticlock;// false-clock wise;true-anti clock wise

        public CKCanvasOPArc(float x, float y, float radius, float startangle, float endangle, boolean anticlock) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.startangle = startangle;
            this.endangle = endangle;
            this.anticlock = anticlock;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath == null) {
                stateContext.nowPath = new Path();
            }
            CKPathExt.arcMethod(stateContext.nowPath, x, y, radius, startangle, endangle, anticlock);
        }
    }

    /**
     * Appends an elliptical arc to nowPath. The end angle first goes through
     * CKPathExt.adjustEndAngle with the direction flag, and ellipse itself gets no direction;
     * lastPoint is not updated.
     */
    public static class CKCanvasOPEllipse implements CKCanvasOPBase {
        private float x;
        private float y;
        private float rx;
        private float ry;
        private float rotationDeg;
        private float startAngle;
        private float endAngle;
        private boolean antiClockwise;

        public CKCanvasOPEllipse(float x, float y, float rx, float ry, float rotationDeg, float startAngle, float endAngle, boolean antiClockwise) {
            this.x = x;
            this.y = y;
            this.rx = rx;
            this.ry = ry;
            this.rotationDeg = rotationDeg;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.antiClockwise = antiClockwise;
        }

        @Override
        public void playback(Canvas canvas, CKCanvasStateContext stateContext) {
            if (stateContext.nowPath == null) {
                stateContext.nowPath = new Path();
            }
            CKPathExt.ellipse(stateContext.nowPath, x, y, rx, ry, rotationDeg, startAngle, CKPathExt.adjustEndAngle(startAngle, endAngle, antiClockwise));
        }

    }
}
