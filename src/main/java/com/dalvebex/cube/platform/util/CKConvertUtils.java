/*
 * Parses numeric strings and converts objects to fastjson form, logging and returning a fallback
 * instead of throwing.
 */
package com.dalvebex.cube.platform.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CKConvertUtils {


    /**
     * Parses through Double, so "12.9" gives 12 and "1e3" gives 1000. Null or unparsable input
     * gives 0.
     */
    public static long parseLong(String longStr) {
        double value = 0;
        try {
            value = Double.valueOf(longStr);
        } catch (Exception e) {
            // 转换错误
            CKLogUtil.e(CKLogUtil.PTAG_PM + "CKConvertUtils", " convert to long fail " + longStr);
        }
        return (long) value;
    }

    public static int parseInt(String intStr, int defaultValue) {
        try {
            defaultValue = (int) Integer.valueOf(intStr);
        } catch (Exception e) {
            // 转换错误
            CKLogUtil.e(CKLogUtil.PTAG_PM + "CKConvertUtils", " convert to long fail " + intStr);
        }
        return defaultValue;
    }

    /**
     * Returns an empty JSONObject when fastjson's conversion throws.
     */
    public static Object convertToJsonObject(Object data) {
        try {
            return JSON.toJSON(data);
        } catch (Exception e) {
            CKLogUtil.e("convertToJsonObject error", e);
            return new JSONObject();
        }

    }
}
