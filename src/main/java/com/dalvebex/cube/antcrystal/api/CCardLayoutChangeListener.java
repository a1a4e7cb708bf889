package com.dalvebex.cube.antcrystal.api;

import android.graphics.Rect;

/**
 * 精灵卡片尺寸变化监听
 */

public interface CCardLayoutChangeListener {
    /**
     * 卡片尺寸变化
     *
     * @param layoutSize     变化后的卡片尺寸
     * @param crystalCard 尺寸变化的卡片
     */
    void onLayout(Rect layoutSize, CubeCard crystalCard);
}
