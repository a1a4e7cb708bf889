/*
 * Holds the theme state in static fields: token-to-color maps, a dark-mode color replacement table
 * and a dark flag. It pushes this state to native code through CKThemeTokenJni. setThemeTokenMap
 * fills every field and installs a ColorUtil getter that reads back through this class.
 * updateThemeToken later swaps only the current-theme tokens and the flag. Both setters do nothing
 * while dark mode is disabled in CKConfigUtil.
 */
package com.dalvebex.cube.cubecore.util;

import android.graphics.Color;

import com.dalvebex.cube.cubecore.jni.CKThemeTokenJni;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.ColorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CKThemeUtil {

    private static boolean sIsDarkMode;
    private static Map<String, Integer> sStandardTokens;
    private static Map<String, Integer> sCurrentThemeTokens;
    private static Map<Integer, Integer> sReplaceColors;

    public static void setThemeTokenMap(Map<String, Integer> standardTokens,
                                        Map<String, Integer> currentThemeTokens,
                                        Map<String, String> replaceMap, boolean isDarkMode) {
        if (!CKConfigUtil.getEnableDarkMode()) {
            return;
        }
        // The maps are stored by reference, so later changes the caller makes to them show up in
        // lookups.
        sStandardTokens = standardTokens;
        sCurrentThemeTokens = currentThemeTokens;
        sReplaceColors = parseReplaceMap(replaceMap);
        sIsDarkMode = isDarkMode;
        ColorUtil.setThemeColorGetter(new ColorUtil.ThemeColorGetterProxy() {
            @Override
            public int getThemeColor(String token, boolean useCurrentTheme) {
                return getColorByToken(token, useCurrentTheme);
            }

            @Override
            public int replaceColor(int color) {
                return CKThemeUtil.replaceColor(color);
            }
        });
        CKThemeTokenJni.nativeUpdateToken(sStandardTokens, sCurrentThemeTokens, sReplaceColors, sIsDarkMode, false);
    }

    /**
     * Keys and values are color strings for Color.parseColor, such as "#000000" mapped to
     * "#FFFFFF". Any pair that fails to parse is logged and skipped, and a null or empty map
     * yields an immutable empty map.
     */
    private static Map<Integer, Integer> parseReplaceMap(Map<String, String> replaceMap) {
        if (replaceMap == null || replaceMap.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Integer, Integer> replaceColors = new HashMap<>();
        for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
            try {
                int key = Color.parseColor(entry.getKey());
                int value = Color.parseColor(entry.getValue());
                replaceColors.put(key, value);
            } catch (Exception ex) {
                CKLogUtil.e("CKThemeUtil", "parseReplaceMap: color parse failed:" +
                        entry.getKey() + " - " + entry.getValue(), ex);
            }
        }
        return replaceColors;
    }

    public static void updateThemeToken(Map<String, Integer> currentThemeTokens, boolean isDarkMode) {
        if (!CKConfigUtil.getEnableDarkMode()) {
            return;
        }
        sCurrentThemeTokens = currentThemeTokens;
        sIsDarkMode = isDarkMode;
        // Sends only the current-theme tokens and the flag, with null for the standard tokens and
        // the replace table and the final argument set to true.
        CKThemeTokenJni.nativeUpdateToken(null, sCurrentThemeTokens, null, sIsDarkMode, true);
    }

    /**
     * An unset map or an unknown token yields 0, the same int as fully transparent black.
     */
    public static int getColorByToken(String token, boolean currentTheme) {
        Map<String, Integer> tokenMap = currentTheme ? sCurrentThemeTokens : sStandardTokens;
        if (tokenMap == null) {
            return 0;
        }
        Integer resultColor = tokenMap.get(token);
        return resultColor != null ? resultColor : 0;
    }

    /**
     * Returns 0 when dark mode is disabled in config and the input unchanged outside dark mode. In
     * dark mode it returns the mapped replacement, or the input if there is none.
     */
    public static int replaceColor(int color) {
        if (!CKConfigUtil.getEnableDarkMode()) {
            return 0;
        }
        if (!isDarkMode()) {
            return color;
        }
        Integer resultColor = sReplaceColors.get(color);
        return resultColor != null ? resultColor : color;
    }

    public static boolean isDarkMode() {
        return sIsDarkMode;
    }
}
