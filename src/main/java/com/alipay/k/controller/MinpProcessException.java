/*
 * Unchecked exception for process failures, built from a message alone; every instance has code
 * 2001, which the constructor does not change.
 */
package com.alipay.k.controller;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 流程异常
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class MinpProcessException extends RuntimeException {

    @SuppressWarnings("FieldCanBeLocal")
    private int code = 2001;

    public MinpProcessException(String message) {
        super(message);
    }
}
