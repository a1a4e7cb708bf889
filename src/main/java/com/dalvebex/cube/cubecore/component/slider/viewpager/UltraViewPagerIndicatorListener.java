package com.dalvebex.cube.cubecore.component.slider.viewpager;

/**
 * Told when an indicator's settings were built, so its host can show it.
 */
public interface UltraViewPagerIndicatorListener {
    void build();
}
