/*
 * Holds one laid-out text line: its string, origin, size and ascent, plus the runs it is split
 * into; the fields are package-private and read by code in this package.
 */
package com.dalvebex.cube.cubecore.draw;

public class CRTextLineInfo {
    String      text;
    float       originX,originY,width,height;
    float       ascent;
    CRTextLineRunInfo[] runs;

    public CRTextLineInfo(String text, float originX, float originY, float width, float height, float ascent, CRTextLineRunInfo[] runs) {
        this.text = text;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.ascent = ascent;
        this.runs = runs;
    }
}
