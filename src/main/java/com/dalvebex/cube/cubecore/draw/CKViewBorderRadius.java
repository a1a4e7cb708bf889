/*
 * Holds an X and a Y radius for each of a rectangle's four corners, so a corner can be elliptical.
 * The constructor that takes values and inset keep one rule through adjust: a corner with either
 * radius at zero has both radii at zero. The fields are public, so direct writes skip that rule,
 * and the query methods check each corner's two axes themselves.
 */
package com.dalvebex.cube.cubecore.draw;

public class CKViewBorderRadius {

    /**
     * Runs adjust after storing, so a corner passed as (8, 0) is kept as (0, 0).
     */
    public CKViewBorderRadius(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX,
                              float bottomLeftY, float bottomRightX, float bottomRightY) {
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.topRightX = topRightX;
        this.topRightY = topRightY;
        this.bottomLeftX = bottomLeftX;
        this.bottomLeftY = bottomLeftY;
        this.bottomRightX = bottomRightX;
        this.bottomRightY = bottomRightY;

        adjust();
    }

    public CKViewBorderRadius() {
        this.topLeftX = 0;
        this.topLeftY = 0;
        this.topRightX = 0;
        this.topRightY = 0;
        this.bottomLeftX = 0;
        this.bottomLeftY = 0;
        this.bottomRightX = 0;
        this.bottomRightY = 0;
    }

    public float getTopLeftX() {
        return topLeftX;
    }

    public float getTopLeftY() {
        return topLeftY;
    }

    public float getTopRightX() {
        return topRightX;
    }

    public float getTopRightY() {
        return topRightY;
    }

    public float getBottomLeftX() {
        return bottomLeftX;
    }

    public float getBottomLeftY() {
        return bottomLeftY;
    }

    public float getBottomRightX() {
        return bottomRightX;
    }

    public float getBottomRightY() {
        return bottomRightY;
    }


    public void reset() {
        this.topLeftX = 0;
        this.topLeftY = 0;
        this.topRightX = 0;
        this.topRightY = 0;
        this.bottomLeftX = 0;
        this.bottomLeftY = 0;
        this.bottomRightX = 0;
        this.bottomRightY = 0;
    }
    /**
     * True when every corner has at least one zero radius, so no corner is rounded; a corner
     * written as (5, 0) through the fields counts as square here.
     */
    public boolean isZero() {
        return  (topLeftX == 0 || topLeftY == 0) && (topRightX == 0 || topRightY == 0)
                && (bottomLeftX == 0 || bottomLeftY == 0) && (bottomRightX == 0 || bottomRightY == 0);
    }

    /**
     * For each corner, if either axis is zero both become zero; negative radii are left unchanged.
     */
    private void adjust() {
        if  (topLeftX == 0|| topLeftY == 0) {
            topLeftX = 0;
            topLeftY = 0;
        }


        if  (topRightX == 0|| topRightY == 0) {
            topRightX = 0;
            topRightY = 0;
        }

        if  (bottomLeftX == 0|| bottomLeftY == 0) {
            bottomLeftX = 0;
            bottomLeftY = 0;
        }

        if  (bottomRightX == 0|| bottomRightY == 0) {
            bottomRightX = 0;
            bottomRightY = 0;
        }
        return;
    }

    /**
     * A negative value is ignored and the old radii stay. Zero makes every corner square. Adjust
     * is not needed here because equal values cannot leave one axis of a corner at zero on its
     * own.
     */
    public void setCommonRadius(float radius) {
        if (radius < 0) {
            return;
        }

        this.topLeftX = radius;
        this.topLeftY = radius;
        this.topRightX = radius;
        this.topRightY = radius;
        this.bottomLeftX = radius;
        this.bottomLeftY = radius;
        this.bottomRightX = radius;
        this.bottomRightY = radius;
    }

    /**
     * True only when some corner is rounded and all eight radii are equal: setCommonRadius(6)
     * gives true, and setCommonRadius(0) gives false through isZero.
     */
    public boolean isCommon() {
        if (isZero()) {
            return false;
        }

        if (topLeftX == topLeftY && topLeftX == topRightX && topLeftX == topRightY
                && topLeftX == bottomLeftX && topLeftX == bottomLeftY && topLeftX == bottomRightX
                && topLeftX == bottomRightY) {
            return true;
        }

        return false;
    }

    /**
     * Unlike isCommon, X may differ from Y: all four X radii must match and all four Y radii must
     * match, so (10, 4) at every corner qualifies.
     */
    public boolean isCommonRoundRect() {
        if (isZero()) {
            return false;
        }

        if (topLeftX == topRightX && topLeftX == bottomLeftX
                && topLeftX == bottomRightX && topLeftY == topRightY
                && topLeftY == bottomLeftY && topLeftY == bottomRightY) {
            return true;
        }

        return false;
    }

    /**
     * Zero, negative values and NaN all map to 0.0f, because they fail the greater-than-zero test.
     */
    private static float clamp(float value) {
        if (value > 0.0f) {
            return value;
        } else {
            return 0.0f;
        }
    }

    /**
     * Reduces only positive radii, X radii by the left or right inset and Y radii by top or
     * bottom, then clamps and squares half-zero corners. For example, top-left (10, 4) with
     * inset(3, 5, 0, 0) gives (7, -1), then (7, 0), then (0, 0). A negative inset grows the radii.
     */
    public void inset(float left, float top, float right, float bottom) {
        if (topLeftX > 0) {
            topLeftX = topLeftX - left;
        }
        if (topLeftY > 0) {
            topLeftY = topLeftY - top;
        }

        if (topRightX > 0) {
            topRightX = topRightX - right;
        }
        if (topRightY > 0) {
            topRightY = topRightY - top;
        }

        if (bottomLeftX > 0) {
            bottomLeftX = bottomLeftX - left;
        }
        if (bottomLeftY > 0) {
            bottomLeftY = bottomLeftY - bottom;
        }

        if (bottomRightX > 0) {
            bottomRightX = bottomRightX - right;
        }
        if (bottomRightY > 0) {
            bottomRightY = bottomRightY - bottom;
        }

        topLeftX = clamp(topLeftX);
        topLeftY = clamp(topLeftY);
        topRightX = clamp(topRightX);
        topRightY = clamp(topRightY);
        bottomLeftX = clamp(bottomLeftX);
        bottomLeftY = clamp(bottomLeftY);
        bottomRightX = clamp(bottomRightX);
        bottomRightY = clamp(bottomRightY);

        adjust();
    }

    /**
     * Copies field by field without calling adjust, so values written directly into the fields
     * carry over unchanged.
     */
    public CKViewBorderRadius copy() {
        CKViewBorderRadius radius = new CKViewBorderRadius();
        radius.topLeftX = this.topLeftX;
        radius.topLeftY = this.topLeftY;
        radius.topRightX = this.topRightX;
        radius.topRightY = this.topRightY;
        radius.bottomLeftX = this.bottomLeftX;
        radius.bottomLeftY = this.bottomLeftY;
        radius.bottomRightX = this.bottomRightX;
        radius.bottomRightY = this.bottomRightY;
        return radius;
    }

    public float topLeftX;
    public float topLeftY;
    public float topRightX;
    public float topRightY;
    public float bottomLeftX;
    public float bottomLeftY;
    public float bottomRightX;
    public float bottomRightY;
}
