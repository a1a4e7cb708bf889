/*
 * Holds process-wide helpers. One is an accessibility listener that sends the current
 * accessibility state to native code whenever the system reports a change; it is added and removed
 * through the application context's AccessibilityManager. The other is a Harmony OS check done by
 * reflection whose result is cached. initAccessibility and destroyAccessibility act on the same
 * static listener instance, so they pair up to add and then remove it.
 */
package com.dalvebex.cube.cubecore.context;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

import java.lang.reflect.Method;

public class CKManager {

    private static final String HARMONY_OS = "harmony";

    private static boolean isHarmony = false;
    private static boolean hasReadHarmony = false;

    private static AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            updateAccssesibilityEnable(MFSystemInfo.isAccessibilityEnable());
        }
    };

    public static void initAccessibility(){
        // The result of this call is discarded.
        MFSystemInfo.isAccessibilityEnable();
        Context context = ContextHolder.getApplicationContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    public static void destroyAccessibility(){
        Context context = ContextHolder.getApplicationContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    public static boolean isHarmonyOS() {
        // 是否为鸿蒙系统
        try {
            // 优化判断频率
            if (hasReadHarmony) {
                return isHarmony;
            }
            // The flag is set before the reflective lookup, so a missing class or method is not
            // looked up again; later calls then return false.
            hasReadHarmony = true;
            Class<?> clzSystemProperties = Class.forName("com.huawei.system.BuildEx");
            //获取该方法的Method对象
            Method getMethod = clzSystemProperties.getMethod("getOsBrand");
            //方法执行,get一个值的内容
            Object ret = getMethod.invoke(clzSystemProperties);
            // equals is called on the constant, so a null brand simply gives false.
            isHarmony = HARMONY_OS.equals(ret);
        } catch (Exception e) {
        }
        return isHarmony;
    }

    public static native void updateAccssesibilityEnable(boolean enable);
    public static native String getNodeUUID(int engineID, int nodeID);
}
