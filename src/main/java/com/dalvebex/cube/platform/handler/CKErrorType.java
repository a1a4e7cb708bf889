package com.dalvebex.cube.platform.handler;

/**
 * Category of a reported CKException, read back through getErrCode.
 */
public enum CKErrorType {

    //编译器jsflow结果错误
    JS_EXCEPTION,
    //C++ assert导致的crash
    ASSERT_EXCEPTION,
    //rennder阶段的crash
    COMMON_EXCEPTION,
    //样式相关的错误
    STYLE_EXCEPTION,
    //白屏
    WHITE_SCREEN,
    //水晶引擎错误
    CRYSTAL_EXCEPTION,
    //JS可用错误
    PAGE_AVAILABLE_EXCEPTION,
    MEMORY_LEAK;
}
