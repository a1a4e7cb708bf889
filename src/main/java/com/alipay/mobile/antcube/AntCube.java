/*
 * Static entry point that configures and starts the CubeKit engine and creates apps and single
 * pages from it. The preinit overload builds a config from caller-supplied log and performance
 * handlers plus shared singleton handlers and framework bytes, then hands it to initForAppOrPage.
 * That method passes the config's custom performance and exception handlers to the module's
 * singletons, and then calls CubeKit.preInit or CubeKit.init with a copy whose handlers are
 * replaced by those singletons. createApp and createSinglePage record engine instance ids against
 * caller-supplied ids in wrappedAppIds, which wrapAppId reads.
 */
package com.alipay.mobile.antcube;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.antcube.handler.CKClassHandler;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.alipay.mobile.antcube.handler.CKDefaultErrorHandler;
import com.alipay.mobile.antcube.handler.CKEventHandler;
import com.alipay.mobile.antcube.handler.CKLogHandler;
import com.alipay.mobile.antcube.handler.CKMapHandler;
import com.alipay.mobile.antcube.handler.CKPerformanceHandler;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.platform.api.ICubeKitSDK;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AntCube {
    /**
     * The no-argument overload has an empty body; the overload below does the work.
     */
    public static void preinit() {}

    /**
     * Bundle key under which callers pass their own app instance id.
     */
    private static final String kParamKeyAppInstanceID = "PARAM_KEY_APP_INSTANCE";

    /**
     * Maps an engine app instance id to the caller's id; shared by all static methods, and entries
     * are only added here, never removed.
     */
    private  static Map<String,String> wrappedAppIds = new HashMap<>();

    /**
     * Always returns true; jsiSOPath is only logged.
     */
    public static boolean preinit(String jsiSOPath, ICKLogHandler logHandler,
                                  ICKPerformanceHandler performanceHandler,
                                  ICubeKitSDK.CubeKitLoadListener listener) {
        AntCubeLog.i("AntCube preinit start jsiSoDir = " + jsiSOPath);

        // 必须初始化的步骤
        {
            AntCubeLog.i("AntCube preSetup OK.");
            CubeInitConfig.Builder builder = new CubeInitConfig.Builder();
            builder.setLogHandler(logHandler).setPerformanceHandler(performanceHandler)
                    .setClassLoaderHandler(CKClassHandler.getInstance())
                    .setConfigHandler(CKConfigHandler.getInstance())
                    .setEventHandler(CKEventHandler.getInstance());

            // merge JSFM
            builder.setFrameworkBytes(JSFMContainer.get());

            // Passing true below makes initForAppOrPage call CubeKit.preInit rather than
            // CubeKit.init.
            CubeInitConfig initConfig = builder.build();
            initForAppOrPage(initConfig, listener, true);

        }
        // end of 必须初始化的步骤

        AntCubeLog.i("AntCube preloadTask OK");
        return true;
    }

    public static void initForAppOrPage(CubeInitConfig initConfig, ICubeKitSDK.CubeKitLoadListener listener,
                                        boolean preInit) {
        AntCubeLog.i("AntCube init preInit = " + preInit);

        // register handlers
        {
            // 初始化的手段注册用户注册的Handler
            CKPerformanceHandler.getInstance().setCustomHandler(initConfig.getEnvInitConfig().performanceHandler);
            // This step must come before getInitConfig, which overwrites the performance and
            // exception handlers with the singletons, so the caller's handlers are handed to those
            // singletons here.
            CKDefaultErrorHandler.getInstance().setExceptionHandler(initConfig.getEnvInitConfig().exceptionHandler);

        }

        // The preinit path already set bytes from JSFMContainer.get(); a direct init call without
        // bytes takes them from JSFMContainer.free() instead.
        if (initConfig.getFrameworkBytes() == null){
            // merge JSFM
            initConfig.setFrameworkBytes(JSFMContainer.free());
        }

        // Both branches use the launcher's application context and the handler-replaced config
        // from getInitConfig.
        if(preInit) {
            // call init
            CubeKit.preInit(LauncherApplicationAgent.getInstance().getApplicationContext(), AntCube.getInitConfig(initConfig),
                    listener);
        }else {
            CubeKit.init(LauncherApplicationAgent.getInstance().getApplicationContext(), AntCube.getInitConfig(initConfig),
                    listener);
        }

    }

    // init 入口
    public static void init(CubeInitConfig initConfig, ICubeKitSDK.CubeKitLoadListener listener) {
        initForAppOrPage(initConfig,listener,false);

    }

    /**
     * Copies the given config, then replaces its log, class loader, config, event, performance and
     * exception handlers with the module singletons and adds a new map handler.
     */
    private static CubeInitConfig getInitConfig(CubeInitConfig initConfig){

        //业务 + 用户初始化的配置
        CubeInitConfig.Builder builder = new CubeInitConfig.Builder().fromConfig(initConfig);
        builder.setLogHandler(CKLogHandler.getInstance())
                .setClassLoaderHandler(CKClassHandler.getInstance())
                .setConfigHandler(CKConfigHandler.getInstance())
                .setEventHandler(CKEventHandler.getInstance())
                .setPerformanceHandler(CKPerformanceHandler.getInstance())
                .setExceptionHandler(CKDefaultErrorHandler.getInstance())
                .setMapHandler(new CKMapHandler());
        return builder.build();
    }

    //注入自定义组建化
    public static void registerCompoments(Collection<CKComponentModel> list) {
        CubeKit.registerComponents(list);
    }

    //启动App
    public static CKApp createApp(String url, Bundle params) {
        // The start event is logged before the app is created.
        AntCubeLog.behaviourLog(new AntEvent.Builder().setEventID(AntCubeLog.EVENT_CODE_APP_START));
        CKApp ckApp = CubeKit.createApp(url, params);
        // Records the caller's instance id only when the Bundle flags a mixed app.
        handleMixedApp(ckApp, params);
        return ckApp;
    }

    //启动page
    public static CKView createSinglePage(Context context, String url, int width, int height, Bundle params) {
        AntCubeLog.behaviourLog(new AntEvent.Builder().setEventID(AntCubeLog.EVENT_CODE_SINGLE_PAGE_START));
        CKView ckView = CubeKit.createSingleView(context, url, width, height, params);
        // Starts empty so a null Bundle or missing key skips the mapping; TextUtils.isEmpty also
        // covers a null result from getString.
        String appInstanceID  = "";
        if(null != params) {
            appInstanceID = params.getString(AntCube.kParamKeyAppInstanceID);
        }

        if (!TextUtils.isEmpty(appInstanceID)) {
            // Unlike createApp, any non-empty caller id is recorded without checking the mixed-app
            // flag.
            wrappedAppIds.put(ckView.getAppInstanceId(), appInstanceID);
        }

        return ckView;
    }

    /**
     * Constant true.
     */
    public static boolean isUCFileCopied() {
      return true;
    }

    public static String getVersion() {
        return CubeKit.getVersion();
    }

    public static String getMainVersion(){
        return CubeKit.getMainVersion();
    }

    /**
     * Returns the caller id stored for an engine instance id, otherwise the argument unchanged;
     * for example, after a single page with instance id "v1" is created with caller id "outer",
     * wrapAppId("v1") returns "outer" and wrapAppId("x") returns "x".
     */
    public static String wrapAppId(String appId) {
        if (wrappedAppIds.containsKey(appId)) {
            return wrappedAppIds.get(appId);
        } else {
            return appId;
        }
    }

    private static void handleMixedApp(CKApp ckApp, Bundle params) {
        // Bundle.getBoolean yields false for an absent key, so apps without the flag are skipped.
        boolean isMixedApp = params != null && params.getBoolean("kCubeKitEnableJSContextProxy");
        if (isMixedApp) {
            String appInstanceId = params.getString(kParamKeyAppInstanceID);
            if (!TextUtils.isEmpty(appInstanceId)) {
                wrappedAppIds.put(ckApp.getAppInstanceId(), appInstanceId);
            }
        }
    }

}
