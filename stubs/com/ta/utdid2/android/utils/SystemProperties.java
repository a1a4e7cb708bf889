// Stand-in for UTDID's SystemProperties (com.ta.utdid2, Umeng/Alibaba's own repository, not on Maven Central):
// reads an Android system property, or the default when it is not set.
package com.ta.utdid2.android.utils;

public class SystemProperties {
    public static String get(String key, String defaultValue) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }
}
