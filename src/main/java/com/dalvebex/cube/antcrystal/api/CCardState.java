package com.dalvebex.cube.antcrystal.api;

/**
 * 卡片状态
 */

public enum CCardState {
    /**
     * CubeCard.notifyState maps each value to one instance action; a value it does not map sends
     * nothing.
     */
    CCardStateAppear,   // 卡片已经进入界面
    CCardStateDisappear,    // 卡片已经离开界面
    CCardStateBackGround,   // App进入后台
    CCardStateForeGround    // App进入前台
}
