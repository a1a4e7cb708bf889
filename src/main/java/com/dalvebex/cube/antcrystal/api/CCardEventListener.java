package com.dalvebex.cube.antcrystal.api;

/**
 * 精灵卡片事件监听
 */

public interface CCardEventListener {
    /**
     * 卡片与跟人交互回调
     *
     * @param event     事件类型
     *                  {@link CubeEvent}
     * @param cubeCard 触发事件的卡片
     */
    void onEventLog(CubeEvent event, CubeCard cubeCard);
}
