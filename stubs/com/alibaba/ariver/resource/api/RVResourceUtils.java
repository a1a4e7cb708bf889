// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.RVResourceUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): version comparison
package com.alibaba.ariver.resource.api;

/** Version comparison: negative, 0 or positive as a is older, equal or newer than b. */
public class RVResourceUtils {
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parse(pa[i]) : 0;
            long vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
