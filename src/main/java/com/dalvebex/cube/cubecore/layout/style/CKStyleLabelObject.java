package com.dalvebex.cube.cubecore.layout.style;

/**
 * Label style values shared with the engine.
 */
public class CKStyleLabelObject {
    /** Font style, by the engine's ordinal. */
    public enum MFFontStyle {
        CKFONT_NORMAL,
        MFFONT_ITALIC
    }
}
