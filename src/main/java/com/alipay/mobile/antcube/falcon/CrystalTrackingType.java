/*
 * Defines the integer codes used for exception and performance tracking, and lets callers check
 * whether a code belongs to either group.
 */
package com.alipay.mobile.antcube.falcon;

/**
 * Description:
 * 水晶球标准化日志类型定义
 */
public class CrystalTrackingType {
    /**
     * 异常类型枚举，0 JS问题 3 样式问题 5 水晶球内部问题
     */
    public class ExceptionType {
        public static final int JS_EXCEPTION = 0;

        public static final int STYLE_EXCEPTION = 3;

        public static final int CRYSTAL_EXCEPTION = 5;
    }

    public class PerformanceType {
        public static final int CKAnalyzerFalconPV = 110;

        public static final int CKAnalyzerCrystalTapEvent = 300;

        public static final int CKAnalyzerCrystalDownloadZipEvent = 301;

    }

    /**
     * True only for 0, 3 or 5, so codes such as 1, 2 or 4 return false.
     */
    public static boolean isValidException(int type){
        return (type == ExceptionType.JS_EXCEPTION ||
                type == ExceptionType.STYLE_EXCEPTION ||
                type == ExceptionType.CRYSTAL_EXCEPTION);
    }

    /**
     * True only for 110, 300 and 301, so a neighbouring value such as 302 is rejected.
     */
    public static boolean isValidPerformance(int type){
        return (type == PerformanceType.CKAnalyzerFalconPV ||
                type == PerformanceType.CKAnalyzerCrystalTapEvent ||
                type == PerformanceType.CKAnalyzerCrystalDownloadZipEvent);
    }
}
