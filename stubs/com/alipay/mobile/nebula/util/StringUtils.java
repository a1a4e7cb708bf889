// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.StringUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the string helper
package com.alipay.mobile.nebula.util;

/** String checks. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
