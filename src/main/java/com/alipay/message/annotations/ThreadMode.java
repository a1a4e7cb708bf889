package com.alipay.message.annotations;

/**
 * Thread on which a subscriber runs; Subscribe defaults to POSTING.
 */
public enum ThreadMode {
    POSTING,//在当前线程中执行
    MAIN,//在主线程中执行
    ASYNC//在子线程中执行
}
