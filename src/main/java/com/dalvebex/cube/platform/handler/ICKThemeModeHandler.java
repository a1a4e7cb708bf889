/*
 * Reports whether the host supports dark mode.
 */
package com.dalvebex.cube.platform.handler;

/**
 * 全局个性化配置
 */

public interface ICKThemeModeHandler {
    public boolean isSupportDarkMode();
}
