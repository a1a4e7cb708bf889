/*
 * Describes one run of a text line by typeface id, start and end bounds, width, and whether it
 * needs drawing.
 */
package com.dalvebex.cube.cubecore.draw;

public class CRTextLineRunInfo {
    int typefaceId;
    int start;
    int end;
    float width;
    boolean needDraw;

    public CRTextLineRunInfo(int typefaceId, int start, int end, float width, boolean needDraw) {
        this.typefaceId = typefaceId;
        this.start = start;
        this.end = end;
        this.width = width;
        this.needDraw = needDraw;
    }
}
