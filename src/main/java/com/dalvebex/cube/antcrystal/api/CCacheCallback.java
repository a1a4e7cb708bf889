package com.dalvebex.cube.antcrystal.api;

/**
 * 精灵卡片缓存结果回调
 */

public interface CCacheCallback {
    /**
     * 删除卡片缓存结果回调
     *
     * @param success 是否成功
     */
    void onRemoveCompleted(boolean success);
}
