/*
 * Bundles the text appearance shared by a set of lines: font family, style index, weight,
 * decoration, size, alpha, color, letter spacing, an optional shadow and four paddings.
 */
package com.dalvebex.cube.cubecore.draw;

public class CRTextStyle {
    String  fontFamily;
    int     fontStyleIndex;
    int     fontWeight;
    int     textDecoration;
    float   textSize;
    float   alpha;

    /**
     * textColor and textSize are the two fields that CRTextViewDrawCmdInline changes after
     * construction, through its update methods.
     */
    int     textColor;
    float   letterSpacing;
    boolean isShadow;
    int     shadowColor;
    float   shadowRadius;
    float   shadowOffsetX;
    float   shadowOffsetY;

    float   paddingLeft;
    float   paddingTop;
    float   paddingRight;
    float   paddingBottom;


    /**
     * The parameter order differs from the field order (color comes second, and size and spacing
     * sit near the end), so match call sites by name when adding a field.
     */
    public CRTextStyle(String fontFamily, int textColor, int fontStyleIndex, int fontWeight, int textDecoration, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, boolean isShadow, int shadowColor, float shadowRadius, float shadowOffsetX, float shadowOffsetY, float textSize, float letterSpacing, float alpha) {
        this.fontFamily = fontFamily;
        this.fontStyleIndex = fontStyleIndex;
        this.fontWeight = fontWeight;
        this.textDecoration = textDecoration;
        this.textSize = textSize;
        this.alpha = alpha;
        this.textColor = textColor;
        this.letterSpacing = letterSpacing;
        this.isShadow = isShadow;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
