/*
 * Holds a rectangle and per-corner X and Y radii for an "addClip" command, and replays them by
 * passing them, with the Path given to draw, to CKDrawCenter.addClip on the Canvas argument. The
 * canvas object given to the constructor is only stored; draw never reads it.
 */
package com.dalvebex.cube.cubecore.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CRAddClipDrawCmd extends CRViewDrawCmd {

    /**
     * Leaves the radii at zero, so isRoundCorner returns false until they are set.
     */
    public CRAddClipDrawCmd() {
    }

    public CRAddClipDrawCmd(long id, Object canvas, float originX, float originY, float width, float height,
                            float topLeftRadiusX, float topLeftRadiusY, float topRightRadiusX, float topRightRadiusY,
                            float bottomLeftRadiusX, float bottomLeftRadiusY, float bottomRightRadiusX, float bottomRightRadiusY) {
        this.mCmdId = id;
        this.canvas = canvas;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.topLeftRadiusX = topLeftRadiusX;
        this.topLeftRadiusY = topLeftRadiusY;
        this.topRightRadiusX = topRightRadiusX;
        this.topRightRadiusY = topRightRadiusY;
        this.bottomLeftRadiusX = bottomLeftRadiusX;
        this.bottomLeftRadiusY = bottomLeftRadiusY;
        this.bottomRightRadiusX = bottomRightRadiusX;
        this.bottomRightRadiusY = bottomRightRadiusY;
        this.mCmd = "addClip";
        // This class declares its own mCmd, which hides the inherited one, so the name is copied
        // into the superclass field too for code that reads it through the base type.
        super.mCmd = mCmd;
    }

    /**
     * True when any of the eight radii is non-zero, even when only one axis of a corner is set,
     * such as (3, 0); negative values also count.
     */
    public boolean isRoundCorner() {
        if ((topLeftRadiusX != 0) || (topLeftRadiusY != 0) || (topRightRadiusX != 0) || (topRightRadiusY != 0)
                || (bottomLeftRadiusX != 0) || (bottomLeftRadiusY != 0) || (bottomRightRadiusX != 0)
                || (bottomRightRadiusY != 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Path path) {
        CKDrawCenter.addClip(canvas, originX, originY, width, height, topLeftRadiusX, topLeftRadiusY,
            topRightRadiusX, topRightRadiusY,
            bottomLeftRadiusX, bottomLeftRadiusY, bottomRightRadiusX, bottomRightRadiusY, path);
    }

    @Override public boolean scrollingDraw() {
        return false;
    }

    protected float width;
    protected float height;

    protected Object canvas;
    protected float originX;
    protected float originY;
    protected String mCmd;

    /**
     * Package-private radii, two per corner, read by both isRoundCorner and draw.
     */
    float topLeftRadiusX;
    float topLeftRadiusY;
    float topRightRadiusX;
    float topRightRadiusY;
    float bottomLeftRadiusX;
    float bottomLeftRadiusY;
    float bottomRightRadiusX;
    float bottomRightRadiusY;
}
