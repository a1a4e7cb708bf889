package com.dalvebex.cube.cubecore.jni;

/**
 * Type conversions done by the native engine.
 */
public class CKTypeConvertJNI {
    /** The CKStyle.CKFontWeight ordinal of a CSS font-weight value. */
    public static native int fontWeightWithString(String value);
}
