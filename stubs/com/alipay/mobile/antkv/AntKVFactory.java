// Stand-in for mPaaS AntKV's factory (not on Maven Central): one store per alias, kept for the
// process, saved in the app's SharedPreferences named "antkv_" + alias.
package com.alipay.mobile.antkv;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AntKVFactory {
    private static final Map<String, AntKV> stores = new HashMap<>();

    public static synchronized AntKV getAntKV(Context context, String alias) {
        if (context == null || alias == null) {
            return null;
        }
        AntKV kv = stores.get(alias);
        if (kv == null) {
            kv = new AntKV(context.getSharedPreferences("antkv_" + alias, Context.MODE_PRIVATE));
            stores.put(alias, kv);
        }
        return kv;
    }
}
