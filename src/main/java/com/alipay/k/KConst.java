package com.alipay.k;

import android.annotation.SuppressLint;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Method;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
		ExportJarName = "unknown",
		Level = "product",
		Product = ":android-phone-wallet-k")
public class KConst {
    /**
     * app id
     */
    public static final String EXTRA_APPID = "appId";

    /**
     * k app info
     */
    public static final String EXTRA_KAPPINFO = "kappInfo";


    /**
     * app info
     */
    public static final String EXTRA_APPINFO = "appInfo";

    /**
     * startapp tokenId
     */
    public static final String EXTRA_TOKEN = "ktoken";

    /**
     * app launch params
     */
    public static final String EXTRA_LAUNCH_PARAMS = "launchParams";

    /**
     * if enable cube
     */
    public static final String EXTRA_ENABLE_CUBE = "enableCube";

    /**
     * package manager
     */
    public static final String EXTRA_PKG_MGR = "kpkg_mgr";

    /**
     * query param, current page
     */
    public static final String KEY_PAGE = "page";

    /**
     * query param, no status bar
     */
    public static final String KEY_NO_STATUSBAR = "noStatusBar";

    /**
     * query param, no title bar
     */
    public static final String KEY_NO_TITLEBAR = "noTitleBar";

    /**
     * query param, landscape mode
     */
    public static final String KEY_LANDSCAPE = "landscape";


    /**
     * query param, app channel
     */
    public static final String KEY_APP_CHANNEL = "appChannel";

    /**
     * query param, url
     */
    public static final String KEY_URL = "url";

    /**
     * query param, url short
     */
    public static final String KEY_URL_SHORT = "u";

    /**
     * query param, no exit
     */
    public static final String KEY_NO_EXIT = "noExit";

    /**
     * query param, appId
     */
    public static final String KEY_APP_ID="appId";

    /**
     * query param, close all activity animation
     */
    public static final String KEY_CLOSE_ALL_ACTIVITY_ANIMATION="closeAllActivityAnimation";

    /**
     * query param, enable snapshot
     */
    public static final String KEY_ENABLE_SNAPSHOT="snapshot";

    /**
     * query param, online host
     */
    public static final String KEY_ONLINE_HOST="onlineHost";


    /**
     * application version query string for the highest version
     */
    public static final String QUERY_HIGHEST_VERSION = "*";

    /**
     * start command for the UI
     */
    public static final String INTENT_UI_START_CMD = "INTENT_UI_START_CMD";

    /**
     * config item, version
     */
    public static final String NB_VERSION = "nbversion";

    /**
     * config item, required application version
     */
    public static final String REQUIRE_NBVERSION = "requireNbversion";

    /**
     * scene number code
     */
    public static final String NB_SCENE = "nbsn";

    /**
     * scene version
     */
    public static final String NB_SCENE_VERSION = "nbsv";

    public static final String NB_OFFLINE = "nboffline";

    public static final String NB_UPDATE = "nbupdate";

    public static final String NB_OFFMODE = "nboffmode";

    public static final String NB_SOURCE = "nbsource";

    public static final String MESSAGE_SHOW_ERROR = "MESSAGE_SHOW_ERROR";

    public static final String APPX_ROUTE_FRAMEWORK = "appxRouteFramework";

    public static final String MESSAGE_LOADING_EXIT = "MESSAGE_LOADING_EXIT";

    public static final String MESSAGE_START_APP = "MESSAGE_START_APP";

    /**
     * Maps sync and cache mode to 0, 1 or 2. "sync" with "try" gives 1, "sync" with any other
     * cache mode (null included) gives 2, and anything else gives 0.
     */
    public static int kmode(String syncMode, String cacheMode) {
        if ("sync".equals(syncMode)) {
            return "try".equals(cacheMode) ? 1 : 2;
        }

        return 0;
    }
    /**
     * Single-string form: "synctry" gives 1, "syncforce" gives 2, and any other value gives 0. A
     * null argument throws NullPointerException, since switch on a String dereferences it.
     */
    public static int kmode(String sync) {
        switch (sync) {
            default:
                return 0;
            case "synctry":
                return 1;
            case "syncforce":
                return 2;
        }
    }

    private static final int DEBUG_LEVEL_LOW = 1;

    private static final int DEBUG_LEVEL_HIGH = 2;

    /**
     * -1 means not read yet. A failed read leaves it at -1, so the next call tries again.
     */
    private static int debugMode = -1;

    public static boolean isDebugMode() {
        return getDebugMode() > 0;
    }

    /**
     * True only for level 2 or above, e.g. 1 is debug but not high debug.
     */
    public static boolean isHighDebugMode() {
        return getDebugMode() > DEBUG_LEVEL_LOW;
    }

    /**
     * Reads system property debug.k through reflection because SystemProperties is not public API.
     * It defaults to 0, which means debug is off.
     */
    private static int getDebugMode() {
        if (debugMode == -1) {
            try {
                @SuppressLint("PrivateApi") Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("getInt", String.class, int.class);
                debugMode = (int) method.invoke(null, "debug.k", 0);
            } catch (Exception e) {
                e.printStackTrace();
                debugMode = -1;
            }
        }
        return debugMode;
    }
}
