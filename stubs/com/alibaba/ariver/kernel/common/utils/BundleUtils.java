// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.BundleUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the Bundle helper
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;

/** Null-safe Bundle reads. */
public class BundleUtils {
    public static String getString(Bundle b, String key) {
        return getString(b, key, null);
    }

    public static String getString(Bundle b, String key, String def) {
        if (b == null) {
            return def;
        }
        Object v = b.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static int getInt(Bundle b, String key, int def) {
        if (b == null || !b.containsKey(key)) {
            return def;
        }
        Object v = b.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(Bundle b, String key, boolean def) {
        if (b == null || !b.containsKey(key)) {
            return def;
        }
        Object v = b.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }
}
