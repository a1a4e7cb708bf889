/*
 * Pushes light and dark color tokens into the Cube bridge and keeps them in step with the app's UI
 * mode. initIfNeed does its work once per process: a volatile flag is checked first and then again
 * under the class lock. On Android 10 and later it registers a UI-mode callback, records the
 * current mode and resolves the dark flag. In every case it then hands the normal, current and
 * mapped tokens to CubeKit and installs the global theme-mode handler. The callback and
 * initialization share sCurrentUiMode and sIsDarkMode, and tokens are re-sent only when the
 * resolved dark flag flips.
 */
package com.alipay.mobile.antcube.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.alipay.mobile.antcube.handler.CKThemeModeHandler;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * Theme utilities
 */
public class CKThemeUtils {
    // Whether initialization has run
    private static volatile boolean sInitialed = false;
    // Whether the theme is currently dark mode
    private static boolean sIsDarkMode = false;
    // Last recorded app UI mode
    private static AUTokenManager.UiMode sCurrentUiMode;

    /**
     * Initializes theme tokens once and follows later UI mode changes.
     *
     * @param context context used to read theme tokens
     */
    public static void initIfNeed(Context context){
        if(sInitialed) {
            return ;
        }
        synchronized (CKThemeUtils.class) {
            if (sInitialed) {
                return;
            }
            // The flag is set inside the lock but the work runs after it, so a second caller
            // returns at once even while the first is still initializing.
            sInitialed = true;
        }
        CKLogUtil.i("CKTheme", "init");
        // Dark mode is only supported from Android 10 on
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Register the callback first, the mode may change during initialization
            AUTokenManager.registerUiModeChange(new AUTokenManager.UiModeChangeCallback() {
                @Override
                public void uiModeChanged(AUTokenManager.UiMode uiMode) {
                    // Repeated notices of the same mode are dropped. A change that resolves to the
                    // same flag, such as NO to FOLLOW_SYSTEM while the system is light, updates
                    // the mode but sends nothing.
                    if(sCurrentUiMode != uiMode) {
                        sCurrentUiMode = uiMode;
                        boolean isDarkMode = resolveDarkMode(context,sCurrentUiMode);
                        if(sIsDarkMode != isDarkMode){
                            sIsDarkMode = isDarkMode;
                            CKLogUtil.i("CKTheme","DarkMode change");
                            // Only the current token set and the new flag are pushed here; the
                            // normal tokens and color maps are sent once, at initialization.
                            CubeKit.updateThemeToken(AUTokenManager.getCurrentColorIntTokens(context), isDarkMode);
                        }
                    }
                }
            });
            // Read after registering, so this value overwrites anything the callback stored during
            // initialization.
            sCurrentUiMode = AUTokenManager.getCurrentAppUiMode(context);
            sIsDarkMode = resolveDarkMode(context,sCurrentUiMode);
        }else {
            sIsDarkMode = false;
            CKLogUtil.i("CKTheme","DarkMode is not supported in the low version");
        }

        // Runs on both branches, so devices below Android 10 still get their tokens, with the dark
        // flag fixed at false.
        CubeKit.setThemeTokenMap(AUTokenManager.getNormalColorIntTokens(context),
                AUTokenManager.getCurrentColorIntTokens(context),
                AUTokenManager.getColorMaps(context), sIsDarkMode);
        CKHandlerManager.initGlobalThemeModeHandler(CKThemeModeHandler.getInstance());
    }

    /**
     * Whether dark mode is currently supported
     */
    public static boolean isCurrentSupportDarkMode(){
        return AUTokenManager.isSupportDarkMode(null);
    }

    /**
     * Explicit YES or NO wins, and FOLLOW_SYSTEM defers to the configuration; any other mode,
     * including null, yields false.
     */
    private static boolean resolveDarkMode(Context ctx, AUTokenManager.UiMode uiMode) {
        boolean isDarkMode = false;

        if (uiMode == AUTokenManager.UiMode.MODE_NIGHT_YES) {
            isDarkMode = true;
        } else if (uiMode == AUTokenManager.UiMode.MODE_NIGHT_NO) {
            isDarkMode = false;
        } else if (uiMode == AUTokenManager.UiMode.MODE_NIGHT_FOLLOW_SYSTEM) {
            // Keeps only the night bits, so type bits drop out: uiMode 0x21 (normal type plus
            // night) masked with 0x30 gives 0x20, UI_MODE_NIGHT_YES.
            int currentNightMode = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    isDarkMode = false;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkMode = true;
                    break;
                // UI_MODE_NIGHT_UNDEFINED lands here and leaves the result false.
                default:
                    break;
            }
        }
        return isDarkMode;
    }
}
