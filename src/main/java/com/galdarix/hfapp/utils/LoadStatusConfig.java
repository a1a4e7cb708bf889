package com.galdarix.hfapp.utils;

/**
 * 类名: LoadStatusConfig
 * 功能: 加载状态管理
 * 描述: 公共加载状态管理类
 */

public class LoadStatusConfig {

    /**常规初始化加载数据*/
    public static final int NORMAL_LOAD = 10086;

    /**刷新加载*/
    public static final int REFRESH_LOAD = 10087;

    /**加载更多*/
    public static final int MORE_LOAD = 10088;
}
