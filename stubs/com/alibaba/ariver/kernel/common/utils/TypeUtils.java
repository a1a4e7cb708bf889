// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.TypeUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the type helper
package com.alibaba.ariver.kernel.common.utils;

/** Number parsing that never throws. */
public class TypeUtils {
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
