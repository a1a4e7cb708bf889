package com.dalvebex.cube.cubecore.draw;

/**
 * Text draw commands whose style the engine changes in place.
 */
public interface CRTextViewDrawAPI {
    void updateTypeface(String typeface);

    void updateTextColor(int color);

    void updateTextSize(float fontSize);

    float getDefaultTextSize();
}
