// Stand-in for mPaaS AntUI's TypefaceCache (not on Maven Central): icon-font typefaces loaded from the app's assets.
package com.alipay.mobile.antui.iconfont.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Typefaces from the app's assets, loaded once; null when the asset is missing. */
public class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new ConcurrentHashMap<>();

    public static Typeface getTypeface(Context context, String bundleName, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        Typeface tf = CACHE.get(assetPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, tf);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return tf;
    }
}
