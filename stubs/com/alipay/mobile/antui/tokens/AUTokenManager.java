// Stand-in for mPaaS AntUI's AUTokenManager (not on Maven Central): the design system's colour tokens and dark-mode setting.
package com.alipay.mobile.antui.tokens;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Colour tokens of the design system and the app's dark-mode setting (none here: follow system, no tokens). */
public class AUTokenManager {
    private static final List<UiModeChangeCallback> CALLBACKS = new ArrayList<>();

    public enum UiMode {
        MODE_NIGHT_NO, MODE_NIGHT_YES, MODE_NIGHT_FOLLOW_SYSTEM
    }

    public interface UiModeChangeCallback {
        void uiModeChanged(UiMode uiMode);
    }

    public static synchronized void registerUiModeChange(UiModeChangeCallback callback) {
        CALLBACKS.add(callback);
    }

    public static UiMode getCurrentAppUiMode(Context context) {
        return UiMode.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public static boolean isSupportDarkMode(Context context) {
        return false;
    }

    public static boolean isSystemDarkMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static Map<String, Integer> getNormalColorIntTokens(Context context) {
        return new HashMap<>();
    }

    public static Map<String, Integer> getCurrentColorIntTokens(Context context) {
        return new HashMap<>();
    }

    public static Map<String, String> getColorMaps(Context context) {
        return new HashMap<>();
    }
}
