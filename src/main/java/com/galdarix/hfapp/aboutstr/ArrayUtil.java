/*
 * Null and zero-length arrays count as empty; null elements don't.
 */
package com.galdarix.hfapp.aboutstr;

/**
 * 数组工具
 */
public class ArrayUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
