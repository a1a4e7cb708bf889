/*
 * Registers an engine's emotion string pairs in native code; a null map is skipped, an empty one
 * still passed on.
 */
package com.dalvebex.cube.cubecore.common.emoji;

import java.util.Map;

public class CKEmotionUtil {
    public static void registerEmotion(String engineId, Map<String, String> emotionPairs) {
        if (null != emotionPairs) {
            registerEmotionNative(engineId, emotionPairs);
        }
    }

    private static native void registerEmotionNative(String engineId, Map<String, String> emotionPairs);
}
