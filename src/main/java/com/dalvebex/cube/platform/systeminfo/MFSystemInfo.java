/*
 * Supplies screen size, density, OS and accessibility information, and converts style length
 * strings into layout values. Width, height and density are cached in static fields where zero
 * means "not read yet"; getters fill them lazily from the application's display metrics, and
 * setScreenInfo or resetScreenInfo override or clear the size. getPixelValue builds on
 * getPxFactor, getWxFactor and getScreenDp, and the rounding helpers also depend on the density,
 * so they all follow whatever size and density are cached. Accessibility state is computed from
 * system settings and a list of known screen readers, and the last result is kept in a public
 * flag.
 */
package com.dalvebex.cube.platform.systeminfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;

public class MFSystemInfo {
    /**
     * Portrait dimensions in physical pixels; the landscape getters read and fill these same two
     * fields with their roles swapped.
     */
    private static int widthPixels;
    private static int heightPixels;
    /**
     * Cached like the sizes, but resetScreenInfo does not clear it, so the first density read
     * stays in use.
     */
    private static float density;

    private static native void nativeResetScreenSize();

    /**
     * Holds the last result of isAccessibilityEnable(); false until that method has run once.
     */
    public static boolean isAccessibilityEnable = false;

    /**
     * Accepts only a two-entry array in the order width, height; null or any other length leaves
     * the cached size unchanged.
     */
    public static void setScreenInfo(int[] size) {
        if (size != null && size.length == 2) {
            widthPixels = size[0];
            heightPixels = size[1];
            CKLogUtil.i("CKSystemInfo", "setScreenInfo:" + widthPixels + "," + heightPixels);
        }
    }

    /**
     * Clearing both fields makes the next size getters re-read the current display metrics.
     */
    public static void resetScreenInfo() {
        CKLogUtil.i("CKSystemInfo", "resetScreenInfo");
        nativeResetScreenSize();
        widthPixels = 0;
        heightPixels = 0;
    }

    public static int getPortraitScreenWidth() {
        if(widthPixels == 0){
            widthPixels = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            CKLogUtil.i("CKSystemInfo", "getPortraitScreenWidth:" + widthPixels);
        }
        return widthPixels;
    }

    public static int getPortraitScreenHeight() {
        if(heightPixels == 0){
            heightPixels = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            CKLogUtil.i("CKSystemInfo", "getPortraitScreenHeight:" + heightPixels);
        }
        return heightPixels;
    }

    /**
     * Landscape width equals the portrait height, so this returns and caches heightPixels.
     */
    public static int getLandscapeScreenWidth() {
        if(heightPixels == 0){
            heightPixels = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            CKLogUtil.i("CKSystemInfo", "getLandscapeScreenWidth:" + heightPixels);
        }
        return heightPixels;
    }

    public static int getLandscapeScreenHeight() {
        if(widthPixels == 0){
            widthPixels = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            CKLogUtil.i("CKSystemInfo", "getLandscapeScreenHeight:" + widthPixels);
        }
        return widthPixels;
    }

    public static float getScreenDp() {
        if(density == 0.0f) {
            density = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().density;
            CKLogUtil.i("CKSystemInfo", "getScreenDp:" + density);
        }
        return density;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getDeviceName () {
        return Build.MODEL;
    }

    /**
     * Component names in "package/class" form, each listed both fully qualified and in the short
     * ".Class" form, because the enabled-services setting may store either.
     */
    private static String[] sAccessibilityApps = new String[]{
            /*Google talkback and others*/
            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService",
            "com.google.android.marvin.talkback/.TalkBackService",
            "com.google.android.marvin.talkback/com.google.android.accessibility.selecttospeak.SelectToSpeakService",
            "com.google.android.marvin.talkback/.SelectToSpeakService",
            /*点明*/
            "com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService",
            "com.dianming.phoneapp/.MyAccessibilityService",
            "com.bjbyhd.voiceback/com.bjbyhd.voiceback.BoyhoodVoiceBackService",
            "com.bjbyhd.voiceback/.BoyhoodVoiceBackService",
            "com.bjbyhd.screenreader_huawei/com.bjbyhd.screenreader_huawei.ScreenReaderService",
            "com.bjbyhd.screenreader_huawei/.ScreenReaderService",
            "com.android.tback/com.google.android.accessibility.talkback.TalkBackService",
            "com.android.tback/.TalkBackService",
            "com.nirenr.talkman/com.nirenr.talkman.TalkManAccessibilityService",
            "com.nirenr.talkman/.TalkManAccessibilityService",
            /* 芯洋 */
            "com.xinyang.screenreader/com.google.android.marvin.talkback8.TalkBackService",
            "com.xinyang.screenreader/.TalkBackService"
    };

    /**
     * Re-reads the system settings on every call and stores the result in the public flag as a
     * side effect.
     */
    public static boolean isAccessibilityEnable() {
        return isAccessibilityEnable = isAccessibilitySettingsOn(ContextHolder.getApplicationContext());
    }

    public static boolean isAccessibilityEnableWithoutUpdate() {
        return isAccessibilityEnable;
    }

    private static boolean isAccessibilitySettingsOn(Context context) {
        if (context == null) {
            return false;
        }
        // Stays 0 when the setting is missing, which makes the whole check return false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (accessibilityEnabled == 1) {
            try {
                // The enabled-services setting is one string of component names separated by ':'.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                String settingValue = Settings.Secure.getString(context.getApplicationContext()
                        .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    splitter.setString(settingValue);
                    while (splitter.hasNext()) {
                        String accessabilityService = splitter.next();
                        for (String sApp : sAccessibilityApps) {
                            if (accessabilityService.equalsIgnoreCase(sApp)) {
                                CKLogUtil.i("CKSystemInfo", "accessabilityService=" + accessabilityService);
                                return true;
                            }
                        }
                    }
                }

                // When no listed screen reader is enabled, this falls back to touch exploration,
                // which a config flag (default true) can turn off.
                return CKConfigUtil.getBooleanConfig("cube_touch_exploration_enabled", true) && isScreenReaderEnabled(context);
            } catch (Exception e) {
                // Any failure while reading or matching is logged and treated as accessibility
                // being off.
                CKLogUtil.e("Accessibility", "isAccessibilitySettingsOn ", e);
            }
        }
        return false;
    }

    public static boolean isScreenReaderEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }

    public static float getPxFactor () {
        // Maps a 750-unit design width onto the real width, e.g. 1080 px wide gives 1080 / 750 =
        // 1.44.
        return (float) getPortraitScreenWidth() / 750f;
    }

    public static float getWxFactor() {
        // Equals half the density, e.g. density 3.0 gives 1.5.
        return getScreenDp() * 375f / 750f;
    }

    /**
     * Returns percentages, vw, vh and custom units as plain scaled numbers; rpx, px and unitless
     * values are scaled and then snapped to whole physical pixels.
     */
    public static float getPixelValue(String value, String module) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        // Strips digits, dots and minus signs so only the unit suffix remains, e.g. "20rpx" becomes "rpx".
        String unit = value.replaceAll("[\\d.\\d-]", "");
        float f = 0;
        boolean shouldAlignPhysicalPx = true;
        if (unit.equals("rpx")) {
            // e.g. "20rpx" on a 1080-wide screen gives 20 * 1.44 = 28.8 before snapping.
            f = Float.valueOf(value.replace("rpx", "")) * getPxFactor();
        } else if (unit.equals("px")) {
            // Doubling then applying density / 2 makes px equal density-scaled units, e.g. "10px"
            // at density 3.0 gives 10 * 2 * 1.5 = 30.
            f = (Float.valueOf(value.replace("px", "")) * 2f) * getWxFactor();
        } else if (unit.equals("%")) {
            // The raw number is returned without snapping, because its meaning is relative rather
            // than a length.
            f = Float.valueOf(value.replace("%", ""));
            shouldAlignPhysicalPx = false;
        } else if (unit.equals("vw")) {
            f = Float.valueOf(value.replace("vw", ""));
            shouldAlignPhysicalPx = false;
        } else if (unit.equals("vh")) {
            f = Float.valueOf(value.replace("vh", ""));
            shouldAlignPhysicalPx = false;
        }else{
            String unitEnd = value.replaceAll("[\\d.\\d-]", "");
            // Units the delegate defines per module are multiplied by its configured factor and
            // returned unsnapped.
            Map<String, Float> unitConfig = CKFuncProxyManager.getInstance().getCustomUnit(module);
            if (unitConfig != null && unitConfig.containsKey(unitEnd)){
                f = Float.valueOf(value.replace(unitEnd, "")) * unitConfig.get(unitEnd);
                shouldAlignPhysicalPx = false;
            }else {
                // A value with no known unit is parsed whole; Float.valueOf throws
                // NumberFormatException if a suffix remains.
                f = Float.valueOf(value) * getWxFactor();
            }
        }
        if (shouldAlignPhysicalPx) {
            //dip的物理像素非整数时需要进行四舍五入
            //note:根据物理像素进行四舍五入时，需要转换为物理像素之后再转换为dp
            if (Math.abs(f - getScreenDp()) < 0.0001) {
                return f;

            } else {
                // Converts to physical pixels, rounds, and converts back, e.g. 28.8 at density 3.0
                // gives round(86.4) = 86, and 86 / 3 ≈ 28.667.
                f = (float) Math.round(f * getScreenDp()) / getScreenDp();
                return f;
            }
        }
        return f;
    }

    public static float getPixelValue (float rpx){
        // Same scaling as the px branch above, without snapping.
        return (rpx * 2f) * getWxFactor();
    }

    public static float nativePixelToJsPixel(float nativePixel){
        // Inverse of getPixelValue(float), e.g. 30 at density 3.0 gives 30 / 2 / 1.5 = 10.
        return (nativePixel/2f)/getWxFactor();
    }

    public static float ceilPixelValue(float px) {
        float dp = getScreenDp();
        // Rounds up to a whole physical pixel, e.g. 10.1 at density 3.0 gives ceil(30.3) = 31, and
        // 31 / 3 ≈ 10.333.
        double count = Math.ceil((double) (px * dp));
        px = (float) ((count) / (double) dp);
        return px;
    }


    public static float floorPixelValue(float px) {
        float dp = getScreenDp();
        // Rounds down instead, e.g. 10.1 at density 3.0 gives floor(30.3) = 30, which is 10.0.
        double count = Math.floor((double) (px * dp));
        px = (float) ((count) / (double) dp);
        return px;
    }

    /**
     * 一像素的px值
     */
    public static float onePhysicalPx() {
        // e.g. density 3.0 gives about 0.333.
        return 1 / getScreenDp();
    }
}
