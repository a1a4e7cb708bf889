package com.dalvebex.cube.antcrystal.api;

/**
 * 精灵卡片数据类型
 */

public enum CCardType {
    /**
     * Handed to CCardCallback.onLoaded to tell where the loaded card came from.
     */
    C_CARD_TYPE_NONE, // 空类型
    C_CARD_TYPE_CACHE, // 缓存
    C_CARD_TYPE_BUNDLE, // 线下资源包
    C_CARD_TYPE_FILE, // 线下资源文件
    C_CARD_TYPE_CLOUD, // 线上地址
    C_CARD_TYPE_DEBUG, // 调试地址
}
