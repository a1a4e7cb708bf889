/*
 * Static native bridge that sends raw, alias and seed theme token maps plus dark and compact mode
 * flags to native code.
 */
package com.dalvebex.cube.cubecore.jni;

import java.util.Map;

public class CKThemeTokenJni {
  public static native void nativeUpdateToken(
      Map<String, Integer> rawToken,
      Map<String, Integer> aliasToken,
      Map<Integer, Integer> seedToken,
      boolean darkMode,
      boolean compactMode);
}
