/*
 * Represents one fill or stroke style as a tagged union: type tells which single source is in use,
 * a plain color, a linear or radial gradient, an image pattern or a canvas pattern, and only the
 * matching field is set. Each constructor sets type together with its field, and deepCopy switches
 * on type to copy just that field.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.graphics.Color;

/**
 * 笔刷的类
 */
class CKCanvasPaintStyle {

    /**
     * Stays black unless the color constructor is used; for other types it is ignored.
     */
    public int color = Color.BLACK;
    public CKCanvasLinearGradientRaw linearGradient = null;
    public CKCanvasRadialGradientRaw radialGradient = null;
    public CKCanvasImagePatternRaw imagePatternRaw = null;
    public CKCanvasCanvasPatternRaw canvasPatternRaw = null;
    enum StyleType {
        COLOR, LINEARGRADIENT, RADIALGRADIENT, IMAGE_PATTERN, CANVAS_PATTERN
    }
    public StyleType type;

    public CKCanvasPaintStyle(CKCanvasLinearGradientRaw gradient) {
        type = StyleType.LINEARGRADIENT;
        this.linearGradient = gradient;
    }

    public CKCanvasPaintStyle(CKCanvasRadialGradientRaw gradient) {
        type = StyleType.RADIALGRADIENT;
        this.radialGradient = gradient;
    }

    public CKCanvasPaintStyle(int color) {
        type = StyleType.COLOR;
        this.color = color;
    }

    public CKCanvasPaintStyle(CKCanvasImagePatternRaw imagePatternRaw) {
        type = StyleType.IMAGE_PATTERN;
        this.imagePatternRaw = imagePatternRaw;
    }

    public CKCanvasPaintStyle(CKCanvasCanvasPatternRaw canvasPatternRaw) {
        type = StyleType.CANVAS_PATTERN;
        this.canvasPatternRaw = canvasPatternRaw;
    }

    public CKCanvasPaintStyle deepCopy() {
        // Gradients and patterns are copied through their own deepCopy, so a saved canvas state
        // keeps its stops when the live style later changes; the image inside an image pattern is
        // still shared.
        switch (this.type) {
            case COLOR:
                return new CKCanvasPaintStyle(this.color);
            case LINEARGRADIENT:
                CKCanvasLinearGradientRaw newLinearGradient = this.linearGradient.deepCopy();
                return new CKCanvasPaintStyle(newLinearGradient);
            case RADIALGRADIENT:
                CKCanvasRadialGradientRaw newRadialGradient = this.radialGradient.deepCopy();
                return new CKCanvasPaintStyle(newRadialGradient);
            case IMAGE_PATTERN:
                CKCanvasImagePatternRaw newImagePatternRaw = this.imagePatternRaw.deepCopy();
                return new CKCanvasPaintStyle(newImagePatternRaw);
            case CANVAS_PATTERN:
                CKCanvasCanvasPatternRaw newCanvasPatternRaw = this.canvasPatternRaw.deepCopy();
                return new CKCanvasPaintStyle(newCanvasPatternRaw);
            default:
                // Falls back to a transparent color.
                return new CKCanvasPaintStyle(Color.TRANSPARENT);
        }
    }
}
