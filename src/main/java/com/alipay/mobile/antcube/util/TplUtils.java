/*
 * Decompresses template bytes through a native method in the antcube library, which the static
 * initializer loads on first use. A failed load is only logged. decompress returns null for null
 * input or when the native call throws an Exception.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;

/**
 * Tpl工具类
 */
public class TplUtils {

    private static String LIB_NAME = "antcube";

    static {
        try {
            LibraryLoadUtils.loadLibrary(LIB_NAME, false);
        } catch (Throwable t) {
            AntCubeLog.e("LibraryLoadUtils.loadLibrary fail: " + LIB_NAME, t);
        }
    }

    public static byte[] decompress(byte[] bytes) {
        if (null == bytes) {
            AntCubeLog.e("TplUtils decompress with null input");
            return null;
        }
        try {
            // An unloaded library raises UnsatisfiedLinkError, an Error, which the Exception catch
            // does not stop.
            return decompressNative(bytes);
        } catch (Exception e) {
            AntCubeLog.e("TplUtils decompress fail", e);
        }
        return null;
    }

    // Implemented in the native antcube library
    private static native byte[] decompressNative(byte[] data);
}
