/*
 * Two-value scroll state of a card: idle or scrolling.
 */
package com.dalvebex.cube.antcrystal.api;

/**
 * 卡片滚动状态
 */

public enum CCardScrollState {
    CCardScrollStateIdle,  // 非scrolling状态
    CCardScrollStateScrolling // 滚动状态
}
