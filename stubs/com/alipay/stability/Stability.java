// Stand-in for mPaaS's Stability (not on Maven Central): extra context attached to crash reports,
// kept in memory.
package com.alipay.stability;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Stability {
    private static final AbnormalApi ABNORMAL_API = new AbnormalApi();

    public static AbnormalApi getAbnormalApi() {
        return ABNORMAL_API;
    }

    public static class AbnormalApi {
        private final Map<String, String> extras = new ConcurrentHashMap<>();

        public void setAbnormalContextExtra(String key, String value) {
            if (key == null) {
                return;
            }
            if (value == null) {
                extras.remove(key);
            } else {
                extras.put(key, value);
            }
        }

        public Map<String, String> getAbnormalContextExtras() {
            return extras;
        }
    }
}
