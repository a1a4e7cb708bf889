// Stand-in for the mPaaS MpaasPropertiesUtil (not on Maven Central): reads the RPC gateway address
// ("mpaasapi") from the app's assets/mpaas.properties; null when it is not set.
package com.alipay.mobile.common.logging.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class MpaasPropertiesUtil {
    public static String getMpaasapi(Context context) {
        return get(context, "mpaasapi");
    }

    private static String get(Context context, String key) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open("mpaas.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }
}
