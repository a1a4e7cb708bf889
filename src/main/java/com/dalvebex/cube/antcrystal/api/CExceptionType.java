package com.dalvebex.cube.antcrystal.api;

/**
 * 卡片异常类型
 */

public enum CExceptionType {
    /**
     * Stored in CExceptionInfo and returned by its getErrCode.
     */
    JS_EXCEPTION, // js异常
    STYLE_EXCEPTION, // 样式异常
    CRYSTAL_EXCEPTION; // crystal内部异常
}
