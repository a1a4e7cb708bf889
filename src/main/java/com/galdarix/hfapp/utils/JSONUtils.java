/*
 * Light helpers for JSON text: a brace check and a fastjson parse that reports any failure as
 * null.
 */
package com.galdarix.hfapp.utils;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.local_utils.StringUtils;

public class JSONUtils {

    /**
     * 判断json格式字符串
     */
    public static boolean isJSONString(String content) {
        if (StringUtils.isEmpty(content)) return false;
        // Only the first and last characters are checked, so "{x}" passes and an array such as
        // "[1]" fails.
        if (content.startsWith("{") && content.endsWith("}")) return true;
        return false;
    }

    /**
     * json字符串解析，失败返回null
     */
    public static Object jsonStrParse(String content) {
        try {
            return JSONObject.parse(content);
        } catch (Exception e) {
        }
        return null;
    }
}
