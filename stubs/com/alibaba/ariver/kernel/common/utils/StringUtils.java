// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.StringUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the string helper
package com.alibaba.ariver.kernel.common.utils;

/** String checks. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
