package com.galdarix.hfapp.aboutstr;

/**
 * CharSequence 工具
 */
public class CharSequenceUtil {

    /**
     * str1 从 start1 起与 str2 从 start2 起的 length 个字符是否相同
     */
    public static boolean isSubEquals(CharSequence str1, int start1, CharSequence str2, int start2, int length, boolean ignoreCase) {
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.toString().regionMatches(ignoreCase, start1, str2.toString(), start2, length);
    }
}
