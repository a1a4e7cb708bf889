/*
 * A mutable holder whose setters return this, so a shadow can be built in one chain, e.g. new
 * CKShadowProperty().setShadowColor(c).setShadowDy(2f).setShadowRadius(4f). Fields that are never
 * set keep 0.
 */
package com.dalvebex.cube.cubecore.component;

/**
 * Shadow colour, offsets, blur radius and the sides it is drawn on.
 */
public class CKShadowProperty {
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    /**
     * An int whose values this class stores and returns without interpreting.
     */
    private int shadowSide;

    public CKShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public CKShadowProperty setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public CKShadowProperty setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public CKShadowProperty setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public CKShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowSide() {
        return shadowSide;
    }
}
