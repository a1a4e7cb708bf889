// Stand-in for mPaaS AntKV's key-value store (not on Maven Central): one SharedPreferences file per
// alias; puts are gathered and written by commit().
package com.alipay.mobile.antkv;

import android.content.SharedPreferences;

public class AntKV {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    AntKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        editor().putString(key, value);
    }

    public synchronized void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public synchronized boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean result = editor.commit();
        editor = null;
        return result;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
