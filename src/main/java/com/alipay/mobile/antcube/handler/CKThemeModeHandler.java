/*
 * Eager singleton that answers the platform's dark-mode query by asking CKThemeUtils on every
 * call, so nothing is cached here.
 */
package com.alipay.mobile.antcube.handler;

import com.alipay.mobile.antcube.util.CKThemeUtils;
import com.dalvebex.cube.platform.handler.ICKThemeModeHandler;

public class CKThemeModeHandler implements ICKThemeModeHandler {

  private static final CKThemeModeHandler sHandler = new CKThemeModeHandler();

  /**
   * Private, so getInstance is the only way to reach the shared instance.
   */
  private CKThemeModeHandler() {
  }

  public static CKThemeModeHandler getInstance() {
    return sHandler;
  }

  @Override
  public boolean isSupportDarkMode() {
    return CKThemeUtils.isCurrentSupportDarkMode();
  }
}
