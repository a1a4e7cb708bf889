/*
 * Gives each runtime feature its own bit, so features combine into one int with bitwise OR. For
 * example, kFeatureGif | kFeatureCanvasV2 is 1 + 64 = 65, and (flags & kFeatureCanvasV2) != 0
 * tests for one feature.
 */
package com.dalvebex.cube.cubecore.api;

public class CKRuntimeFeatures {

    public final static int kFeatureGif = 1 << 0;
    public final static int kFeatureStyleSheet = 1 << 1;
    public final static int kFeatureFlowLayout = 1 << 2;
    public final static int kFeatureFlowLayeredAdjust = 1 << 3;
    public final static int kFeatureDevtools = 1 << 4;
    public final static int kFeatureForceRemFontSize = 1 << 5;
    public final static int kFeatureCanvasV2 = 1 << 6;
    public final static int kFeatureCanvasPictureRecord = 1 << 7;
    /**
     * Inline text feature flag in Runtime.
     */
    public final static int kFeatureInlineText = 1 << 8;
}
