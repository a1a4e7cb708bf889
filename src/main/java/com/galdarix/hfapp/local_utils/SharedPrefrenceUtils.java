/*
 * Wraps one private SharedPreferences file named "config" in static typed getters and setters; the
 * file is looked up from the given Context on each call. Every save uses apply(), so the in-memory
 * value changes at once and the disk write happens in the background. putObject and setDataList
 * remove the key when given null, and their readers return null for a missing key, so a removed
 * value and an absent one read the same. The singleton instance serves only the banner accessors,
 * which use the application context.
 */
package com.galdarix.hfapp.local_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galdarix.hfapp.Frame.Application10;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * The app's flags and small values, kept in one SharedPreferences file. Objects are stored Java-serialized
 * (Base64), lists as JSON.
 */
public class SharedPrefrenceUtils {
    private static final String NAME = "config";
    private static final SharedPrefrenceUtils instance = new SharedPrefrenceUtils();

    public static SharedPrefrenceUtils getInstance() {
        return instance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static Long getLong(Context context, String key) {
        // Returns a boxed Long; a missing key gives 0, never null.
        return sp(context).getLong(key, 0L);
    }

    public static void saveStringSet(Context context, String key, Set<String> value) {
        sp(context).edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return sp(context).getStringSet(key, defValue);
    }

    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            // Null removes the key instead of storing anything, so getObject then returns null.
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // An object that is not Serializable fails this cast; the exception is caught below
            // and printed, and the old value stays in place.
            out.writeObject((Serializable) object);
            out.close();
            // NO_WRAP keeps the Base64 text on one line and must match the flag used to decode it
            // in getObject.
            sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        String value = sp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Stored data that can no longer be decoded or deserialized reads as null.
            return null;
        }
    }

    public static <T> void setDataList(Context context, String key, List<T> list) {
        if (list == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        // Gson writes the list as a JSON array; a new Gson is built on each call.
        sp(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static void putStringList(Context context, String key, List<String> list) {
        setDataList(context, key, list);
    }

    public static List<String> getStringList(Context context, String key) {
        String value = sp(context).getString(key, null);
        if (value == null) {
            // A missing key returns null, not an empty list.
            return null;
        }
        // The anonymous TypeToken keeps the List<String> element type that erasure would otherwise
        // lose.
        return new Gson().fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }

    public String getBannerData() {
        // Reads through the application context, so it needs no Context from the caller; returns
        // empty when never set.
        return getString(Application10.getAppContext(), "bannerData", "");
    }

    public void setBannerData(String bannerData) {
        saveString(Application10.getAppContext(), "bannerData", bannerData);
    }
}
