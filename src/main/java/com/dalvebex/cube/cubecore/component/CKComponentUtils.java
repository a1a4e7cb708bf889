/*
 * Reads typed values from loosely typed parameter maps, converting strings and numbers. Each
 * getter falls back to a default when the key is absent or the conversion throws; the no-default
 * string overload returns null instead. Color and pixel conversions are passed on to ColorUtil and
 * MFSystemInfo, with sid forwarded for pixel parsing. The touch-interception helpers forward to
 * the ViewParent, one of them gated by a CKComponentFactory setting. Every map getter calls
 * containsKey first, so the map must not be null.
 */
package com.dalvebex.cube.cubecore.component;

import android.text.TextUtils;
import android.view.ViewParent;

import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CKComponentUtils {

    private static final String TAG = "ComponentUtils";

    public static final String KEY_IDENTIFER = "identifer";
    public static final String KEY_CONTENTHEIGHT = "contentHeight";
    public static final String KEY_CONTENTWIDTH = "contentWidth";


    /**
     * An Integer is returned as is. A string is parsed as a float and truncated, so "12.9" gives
     * 12. Other Numbers use intValue. A present null value throws a NullPointerException, which is
     * caught and logged, so the default is kept.
     */
    public static int getIntValue(String key, int defaultValue, Map<String,Object> params){
        int value = defaultValue;
        if(!params.containsKey(key))
            return value;
        try {
            Object rawValue = params.get(key);
            if(rawValue instanceof Integer){
                value = (int) params.get(key);
            }else if(rawValue instanceof String){
                value = Float.valueOf((String) params.get(key)).intValue();
            }else{
                value = ((Number)params.get(key)).intValue();
            }
        }catch (Exception e){
            CKLogUtil.e(TAG, "get key " + key + " " + e.toString(), e);
        }
        return value;
    }

    /**
     * A present value that is not a String fails the cast and gives null rather than the default,
     * as does a present null value.
     */
    public static String getStringValue(String key, String defaultValue, Map<String,Object> params){
        if(!params.containsKey(key))
            return defaultValue;
        String value;
        try {
            value = (String)params.get(key);
        }catch (Exception e){
            CKLogUtil.e("ComponentUtil getString error",e);
            value = null;
        }
        return value;
    }

    /**
     * Any value is converted with String.valueOf, so 5 gives "5" and a present null value gives
     * the text "null"; an absent key gives null.
     */
    public static String getStringValue(String key, Map<String,Object> params){
        String value = null;
        if(!params.containsKey(key))
            return value;
        try {
            value = String.valueOf(params.get(key));
        }catch (Exception e){
            CKLogUtil.e("ComponentUtil getString error",e);
        }
        return value;
    }

    /**
     * Parse and cast failures, including a present null value, keep the default without logging.
     */
    public static float getFloatValue(String key, float defaultValue, Map<String,Object> params){
        float value = defaultValue;
        if(!params.containsKey(key))
            return value;
        try {
            Object rawValue = params.get(key);
            if(rawValue instanceof String){
                value = Float.valueOf((String) rawValue).floatValue();
            }else {
                value = ((Number)params.get(key)).floatValue();
            }
        }catch (Exception e){

        }
        return value;
    }

    /**
     * Long.valueOf accepts no decimal point, so "12.5" throws and the default is kept silently.
     */
    public static long getLongValue(String key, long defaultValue, Map<String,Object> params){
        long value = defaultValue;
        if(!params.containsKey(key))
            return value;
        try {
            Object rawValue = params.get(key);
            if(rawValue instanceof String){
                value = Long.valueOf((String) rawValue).longValue();
            }else {
                value = ((Number)params.get(key)).longValue();
            }
        }catch (Exception e){

        }
        return value;
    }

    /**
     * Strings "1" and "0" map to true and false, and other strings go through Boolean.valueOf, so
     * "yes" gives false. An Integer is true only for 1. Any other type is cast to Boolean, so a
     * Long 1 or a null value throws, the exception is logged, and the default is kept.
     */
    public static boolean parseBooleanValue(String key, boolean defaultValue, Map<String,Object> params){
        boolean value = defaultValue;
        if(!params.containsKey(key))
            return value;
        try {
            Object rawValue = params.get(key);
            if (rawValue instanceof String) {
                if (TextUtils.equals("1", String.valueOf(rawValue))) {
                    value = true;
                } else if (TextUtils.equals("0", String.valueOf(rawValue))) {
                    value = false;
                } else {
                    value = Boolean.valueOf(String.valueOf(rawValue));
                }
            } else if (rawValue instanceof Integer) {
                value = (int) rawValue == 1;
            } else {
                value = (boolean) rawValue;
            }
        }catch (Exception e){
            CKLogUtil.e(TAG, "get key " + key + " " + e.toString(), e);
        }
        return value;
    }

    public static int parseColor(String key, int defaultValue, Map<String,Object> params){
        // Uses ARGB mode with alpha parsing off.
        return parseColor(key,defaultValue,params, ColorUtil.ColorMode.kARGB);
    }

    public static int parseColor(String key, int defaultValue, Map<String,Object> params,ColorUtil.ColorMode colorMode) {
        return parseColor(key, defaultValue, params, false, colorMode);
    }

    public static int parseColor(String key, int defaultValue,Map<String,Object> params, boolean parseAlpha,ColorUtil.ColorMode colorMode){
        int value = defaultValue;
        if(!params.containsKey(key))
            return value;
        try {
            // Uses the String.valueOf overload, so numeric values reach ColorUtil as text.
            String color = getStringValue(key,params);
            value =ColorUtil.parseColor(color,parseAlpha,colorMode);
        }catch (Exception e){
            CKLogUtil.e(TAG, "get key " + key + " " + e.toString(),e);
        }
        return value;
    }


    /**
     * Only the first element is used, and only if it is a Map; that same map is returned,
     * otherwise a new empty HashMap.
     */
    public static Map<String, Object> parseJSMethodMap(ArrayList params) {
        Map<String, Object> param = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            Object dictionary = params.get(0);
            if (dictionary != null) {
                if (dictionary instanceof Map) {
                    param = (Map<String, Object>) params.get(0);
                }
            }
        }
        return param;
    }


    /**
     * Strings go to MFSystemInfo as they are, and an Integer gets a "px" suffix, so 24 becomes
     * "24px". Float, Double and other types leave the default.
     */
    public static float parsePixelValue(String key, float defaultValue,Map params,String sid){
        float resultValue = defaultValue;
        if(!params.containsKey(key))
            return resultValue;
        try {
            Object rawValue = params.get(key);
            if (rawValue instanceof String) {
                resultValue = MFSystemInfo.getPixelValue((String) rawValue,sid);
            } else if (rawValue instanceof Integer) {
                resultValue = MFSystemInfo.getPixelValue((Integer) rawValue + "px",sid);
            }
        }catch(Throwable e){
            CKLogUtil.e(TAG, "parsePixelValue key "+key+" "+e.toString(),e);
        }
        return resultValue;
    }

    /**
     * Returns 0 when the conversion throws.
     */
    public static float getPixelValue(String str,String sid) {
        float result = 0f;
        try {
            result = MFSystemInfo.getPixelValue(str,sid);
        } catch (Exception e) {
            CKLogUtil.e("CKComponentUtils", "getPixelValue str:"+str+" sid:"+sid+" err:"+e.getMessage());
        }
        return result;
    }

    public static float getPixelValue(float number){
        return MFSystemInfo.getPixelValue(number);
    }

    public static float nativePixelToJsPixel(float nativePixel) {
        return MFSystemInfo.nativePixelToJsPixel(nativePixel);
    }

    /**
     * Forwards only when the parent is non-null and the CKComponentFactory setting allows it.
     */
    public static void requestParentDisallowInterceptTouchEventConfig(ViewParent parent, boolean disallowIntercept){
        if (parent != null && CKComponentFactory.parentDisallowInterceptTouch()) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public static void requestParentDisallowInterceptTouchEvent(ViewParent parent, boolean disallowIntercept){
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

}
