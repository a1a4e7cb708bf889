/*
 * Fluent interface: every setter returns the builder, so the settings chain in one expression that
 * ends in build(), which returns nothing.
 */
package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.graphics.Bitmap;

/**
 * Settings of a slider's page indicator; build() applies them.
 */
public interface ICKUltraIndicatorBuilder {
    ICKUltraIndicatorBuilder setRadius(int radius);

    /**
     * The normal look can be set as a Bitmap, a resource id or a colour, and the focus look the
     * same way; the interface does not say which one wins when several are set.
     */
    ICKUltraIndicatorBuilder setNormalIcon(Bitmap bitmap);

    ICKUltraIndicatorBuilder setNormalResId(int resId);

    ICKUltraIndicatorBuilder setFocusIcon(Bitmap bitmap);

    ICKUltraIndicatorBuilder setFocusResId(int resId);

    ICKUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding);

    ICKUltraIndicatorBuilder setFocusColor(int focusColor);

    ICKUltraIndicatorBuilder setNormalColor(int normalColor);

    /**
     * Margins are given in left, top, right, bottom order.
     */
    ICKUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    ICKUltraIndicatorBuilder setGravity(int gravity);

    ICKUltraIndicatorBuilder setOrientation(CKUltraViewPager.Orientation orientation);

    ICKUltraIndicatorBuilder setStrokeWidth(int strokeWidth);

    ICKUltraIndicatorBuilder setStrokeColor(int strokeColor);

    void build();
}
