package com.dalvebex.cube.antcrystal.api;

/**
 * 精灵卡片加载结果回调
 */

public interface CCardCallback {
    /**
     * 卡片加载完成回调
     *
     * @param cCard  加载成功的CubeCard
     * @param type   数据来源
     * @param config CubeCardConfig
     * @param code   加载结果码
     */
    void onLoaded(CubeCard cCard, CCardType type, CubeCardConfig config, CubeCardResultCode code);
}
