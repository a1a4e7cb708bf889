/*
 * Mutable holder for the box-level style of a view: opacity, background colour or image, corner
 * rounding, clipping, and border widths and colours for the whole box, the top edge and the bottom
 * edge. Fields are public and are set directly or through the two constructors.
 */
package com.dalvebex.cube.cubecore.layout.style;

public class CKStyleObject {
    public float alpha;
    public int backgroundColor;
    public float cornerRadius;
    public boolean clipsToBounds;

    public float borderWidth;
    public int borderColor;
    public float borderTop;
    public int borderTopColor;
    public float borderBottom;
    public int borderBottomColor;

    public String backgroundImage;
    public int contentMode;

    /**
     * Holds the same four constants as CKStyle.CKBorderStyle but is a separate type, so a value of
     * one cannot be assigned to the other.
     */
    public enum MFBorderStyle {
        MFBorder_NONE, MFBorder_SOLID, MFBorder_DASHED, MFBorder_DOTTED;
    }

    /**
     * Leaves every field at its Java default, so alpha starts at 0, colours at 0 and
     * backgroundImage at null.
     */
    public CKStyleObject(){}

    public CKStyleObject(float alpha, int backgroundColor, float cornerRadius, boolean clipsToBounds, float borderWidth, int borderColor, float borderTop, int borderTopColor, float borderBottom, int borderBottomColor, String backgroundImage, int contentMode) {
        this.alpha = alpha;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.clipsToBounds = clipsToBounds;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.borderTop = borderTop;
        this.borderTopColor = borderTopColor;
        this.borderBottom = borderBottom;
        this.borderBottomColor = borderBottomColor;
        this.backgroundImage = backgroundImage;
        this.contentMode = contentMode;
    }

    /**
     * Sets the same ten values as the full constructor but leaves backgroundImage null and
     * contentMode 0.
     */
    public CKStyleObject(float alpha, int backgroundColor, float cornerRadius, boolean clipsToBounds, float borderWidth, int borderColor, float borderTop, int borderTopColor, float borderBottom, int borderBottomColor) {
        this.alpha = alpha;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.clipsToBounds = clipsToBounds;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.borderTop = borderTop;
        this.borderTopColor = borderTopColor;
        this.borderBottom = borderBottom;
        this.borderBottomColor = borderBottomColor;
    }
}
