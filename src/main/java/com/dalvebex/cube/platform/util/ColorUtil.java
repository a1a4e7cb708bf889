/*
 * Turns color strings in several notations into packed ARGB ints, with an optional host hook for
 * theming. parseColor tries its checks in order: an "rgb"/"rgba" prefix, then "0x", then "#", then
 * a "cube-theme(token)" lookup, then a few color names; unmatched input yields 0 before any
 * remapping. The rgb and "#" forms are handled by colorWithOctString and colorWithHexString. When
 * parseTheme is set and a proxy is registered, every result except a theme lookup passes through
 * replaceColor. The proxy lives in one static field shared by all callers, and theme tokens
 * resolve only after setThemeColorGetter has been called.
 */
package com.dalvebex.cube.platform.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    /**
     * Only 8-digit hex strings use this; it picks whether the alpha pair comes first or last.
     */
    public enum ColorMode {
        kRGBA,
        kARGB
    }

    /**
     * Host-supplied hook: getThemeColor resolves "cube-theme(token)" strings, and replaceColor
     * lets the host remap any parsed color when parseTheme is true.
     */
    public interface ThemeColorGetterProxy {
        int getThemeColor(String token, boolean isDark);
        int replaceColor(int color);
    }

    /**
     * Null until setThemeColorGetter runs; while null, theme tokens parse to 0 and no remapping
     * happens.
     */
    private static ThemeColorGetterProxy sThemeColorGetterProxy;

    /**
     * This overload never applies the theme proxy.
     */
    public static int parseColor(String strColor, ColorMode pc) {
        return parseColor(strColor, false, pc);
    }

    public static int parseColor(String strColor, boolean parseTheme, ColorMode pc) {
        if(TextUtils.isEmpty(strColor)) {
            return 0;
        }
        // The prefix is compared in lowercase so "RGB(" matches too; the other prefixes below are
        // case-sensitive.
        if(strColor.toLowerCase().startsWith("rgb")) {
            int color = colorWithOctString(strColor.toLowerCase());
            if(parseTheme && sThemeColorGetterProxy != null)
                return sThemeColorGetterProxy.replaceColor(color);
            return color;
        }
        if(strColor.startsWith("0x")) {
            // Color.parseColor reads 8 digits as AARRGGBB whatever pc says, e.g. "0x80FF0000"
            // becomes "#80FF0000" with alpha 0x80.
            int color = Color.parseColor(strColor.replace("0x", "#"));
            if(parseTheme && sThemeColorGetterProxy != null)
                return sThemeColorGetterProxy.replaceColor(color);
            return color;
        }
        if(strColor.startsWith("#")) {
            int color = colorWithHexString(strColor, pc);
            if(parseTheme && sThemeColorGetterProxy != null)
                return sThemeColorGetterProxy.replaceColor(color);
            return color;
        }
        if(strColor.startsWith("cube-theme")) {
            if(sThemeColorGetterProxy == null) {
                return 0;
            }

            // The token is the text between the first '(' and the first ')'. begin > 0 requires a
            // prefix before '(' and end > begin + 1 rejects an empty "()". parseTheme is passed on
            // as the isDark flag.
            int begin = strColor.indexOf('(');
            int end = strColor.indexOf(')');
            if(begin > 0 && end > begin + 1) {
                String token = strColor.substring(begin + 1, end);
                try {
                    return sThemeColorGetterProxy.getThemeColor(token, parseTheme);
                } catch (Exception e) {
                    // After a failed lookup or malformed parentheses, control falls through to the
                    // name checks, which none of these strings match, so the result is 0 (remapped
                    // if parseTheme).
                    CKLogUtil.e("ColorUtil", "token parsed failed. token=" + strColor, e);
                }
            }
        }

        // Names are compared ignoring case; anything else stays 0, which is fully transparent.
        int color = 0;
        if("red".equalsIgnoreCase(strColor)) {
            color = Color.RED;
        } else if("yellow".equalsIgnoreCase(strColor)) {
            color = Color.YELLOW;
        } else if ("green".equalsIgnoreCase(strColor)) {
            color = Color.GREEN;
        } else if ("blue".equalsIgnoreCase(strColor)) {
            color = Color.BLUE;
        } else if ("gray".equalsIgnoreCase(strColor)) {
            color = Color.GRAY;
        } else if ("black".equalsIgnoreCase(strColor)) {
            color = Color.BLACK;
        } else if ("white".equalsIgnoreCase(strColor)) {
            color = Color.WHITE;
        } else if ("magenta".equalsIgnoreCase(strColor)) {
            color = Color.MAGENTA;
        } else if ("cyan".equalsIgnoreCase(strColor)) {
            color = Color.CYAN;
        }

        if(parseTheme && sThemeColorGetterProxy != null)
            return sThemeColorGetterProxy.replaceColor(color);
        return color;
    }

    /**
     * Shorthand doubles each digit and alpha defaults to ff, so "#abc" gives 0xFFAABBCC; lengths
     * other than 3, 6 or 8 return 0.
     */
    private static int colorWithHexString(String hexString, ColorMode pc) {
        String cString = hexString.toLowerCase();
        if(!cString.startsWith("#")) {
            return 0;
        }
        cString = cString.replace("#", "");

        if((cString.length() != 3) && (cString.length() != 6) && (cString.length() != 8)) {
            return 0;
        }

        int r = 0;
        int g = 0;
        int b = 0;
        String aStr = "ff";
        String rStr, gStr, bStr;
        if(cString.length() == 3) {
            rStr = cString.substring(0,1);
            rStr += rStr;
            gStr = cString.substring(1,2);
            gStr += gStr;
            bStr = cString.substring(2,3);
            bStr += bStr;
        } else if(cString.length() == 6) {
            rStr = cString.substring(0,2);
            gStr = cString.substring(2,4);
            bStr = cString.substring(4,6);
        } else {
            // kARGB reads "#80ff0000" as a=0x80, r=0xff, while kRGBA gets the same color from
            // "#ff000080".
            if(pc == ColorMode.kARGB) {
                aStr = cString.substring(0, 2);
                rStr = cString.substring(2, 4);
                gStr = cString.substring(4, 6);
                bStr = cString.substring(6, 8);
            } else {
                rStr = cString.substring(0, 2);
                gStr = cString.substring(2, 4);
                bStr = cString.substring(4, 6);
                aStr = cString.substring(6, 8);
            }
        }

        r = Integer.parseInt(rStr, 16);
        g = Integer.parseInt(gStr, 16);
        b = Integer.parseInt(bStr, 16);
        int a = Integer.parseInt(aStr, 16);
        return Color.argb(a, r, g, b);
    }

    public static int colorWithOctString(String octString) {
        // "rgba" is removed before "rgb" so that no stray 'a' remains; "rgba(255, 0, 0, 0.5)"
        // becomes "255,0,0,0.5".
        String colors = octString.replace("rgba", "").replace("rgb","").replace("(","").replace(")","").replace(" ","");
        String[] cArr = colors.split(",");
        if(cArr.length < 3) {
            return 0;
        }

        String rStr = cArr[0];
        String gStr = cArr[1];
        String bStr = cArr[2];
        String alpha = "1.0";
        if(cArr.length >= 4) {
            alpha = cArr[3];
        }

        int r = Integer.valueOf(rStr);
        int g = Integer.valueOf(gStr);
        int b = Integer.valueOf(bStr);
        // Alpha is a 0–1 fraction, scaled and truncated: 0.5 gives (int)127.5 = 127, so the
        // example yields 0x7FFF0000, and a missing alpha means 1.0, i.e. 255.
        int a = (int)(255 * Float.valueOf(alpha));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Replaces any earlier proxy; passing null turns theme handling off.
     */
    public static void setThemeColorGetter(ThemeColorGetterProxy proxy) {
        sThemeColorGetterProxy = proxy;
    }
}
