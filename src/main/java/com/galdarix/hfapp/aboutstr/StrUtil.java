/*
 * Two null-tolerant string helpers; neither throws on null input.
 */
package com.galdarix.hfapp.aboutstr;

/**
 * 字符串工具
 */
public class StrUtil {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        // Stops at the first non-whitespace character: "  " gives true, " a" gives false.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 对象转字符串，字节数组按 UTF-8 解码
     */
    public static String utf8Str(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof byte[]) {
            return new String((byte[]) obj, CharsetUtil.CHARSET_UTF_8);
        }
        // Other types use toString, so a char[] yields its identity string, not its characters.
        return obj.toString();
    }
}
