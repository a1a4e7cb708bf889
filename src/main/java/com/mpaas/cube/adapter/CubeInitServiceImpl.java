/*
 * Sets up the Cube card engine on startup in the main process, driven by a CubeInitParam taken
 * from MPInit or built from defaults. onCreate resolves that param and builds a CubeEngineConfig
 * with an ordered list of resource paths. It then starts the engine, hands signing data to a
 * proxy, turns on debug tooling and smart scene through reflection when asked, and registers JS
 * API modules and widgets. Errors anywhere in onCreate go to the param's init callback instead of
 * propagating. An optional license check from LicenceUtils runs on a background thread, and its
 * verdict is acted on through the main looper.
 */
package com.mpaas.cube.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.dexpatch.m.ProcessInfo;
import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.core.impl.MPInit;
import com.mpaas.cube.adapter.api.CubeInitParam;
import com.mpaas.cube.adapter.api.sign.CubeSignProxy;
import com.mpaas.cube.adapter.api.util.MPCubeLogger;
import com.mpaas.cube.extension.CubeCardExtension;
import com.mpaas.kernel.common.MPProxy;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CubeInitServiceImpl extends CubeInitService {

    /**
     * Log tag, also used by LicenceUtils for its warnings.
     */
    public static final String TAG = "MPCube_Init";

    /**
     * Gates the background license check at the end of onCreate; it starts out false.
     */
    private boolean licenceCheckEnabled = false;

    /**
     * Public entry for callers outside the framework lifecycle; it passes a null Bundle, which
     * onCreate never reads.
     */
    public void publicOnCreate() {
        onCreate(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Declared outside the try so the catch can reach the init callback; it stays null if the
        // failure comes before the param is resolved, and then no callback fires.
        CubeInitParam param = null;
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "CubeInitService start.");
            Application app = getMicroApplicationContext().getApplicationContext();
            ProcessInfo process = new ProcessInfo(app);
            boolean mainProcess = process.isMainProcess();
            // Sub-processes return here without touching the engine and must set up Cube
            // themselves.
            if (!mainProcess) {
                LoggerFactory.getTraceLogger().debug(TAG, "Current process is not main, please initialize cube manually in sub process.");
                return;
            }
            // Two fallbacks: a missing MPInitParam is replaced by an obtained one, and a missing
            // CUBE component param by CubeInitParam defaults, so param is non-null from here on.
            MPInitParam initParam = MPInit.getMPInitParam();
            if (initParam == null) {
                // MPInit can not provide, just get a default.
                initParam = MPInitParam.obtain();
            }
            param = (CubeInitParam) initParam.getComponentInitParam("CUBE");
            if (param == null) {
                // MPInitParam can not provide, just get a default.
                param = CubeInitParam.getDefault();
            }
            // check auto init
            boolean autoInit = param.isAutoInitCube();
            // Returning here skips every engine call, leaving the whole setup to the caller.
            if (!autoInit) {
                LoggerFactory.getTraceLogger().debug(TAG, "Do not auto init cube by param.");
                return;
            }
            CubeEngineConfig config = param.getCubeEngineConfig();
            if (config == null) {
                config = new CubeEngineConfig();
            }
            // override resource path
            String compatResPath = param.getResourcePath();
            // A non-empty single path from the param overrides the config's own, and a non-empty
            // param list is likewise set on the config.
            if (!TextUtils.isEmpty(compatResPath)) {
                config.setResourcePath(compatResPath);
            }
            List<String> resPaths = param.getResourcePaths();
            if (resPaths != null && resPaths.size() > 0) {
                config.setResourcePaths(resPaths);
            }
            // init preset path
            List<String> targetResPaths = new LinkedList<>();
            // The list is built in a fixed order: the config's single path, then the param list,
            // then the built-in preset. For example, path "a" with list ["b","c"] gives
            // ["a","b","c","mp_cube_inner_preset"]; with nothing set the list holds only the
            // preset.
            String configResPath = config.getResourcePath();
            if (!TextUtils.isEmpty(configResPath)) {
                // add config resource path first
                targetResPaths.add(configResPath);
                // Cleared so the path is carried once, inside the list given to setResourcePaths.
                config.setResourcePath(null);
                LoggerFactory.getTraceLogger().debug(TAG, "custom preset: " + configResPath);
            }
            // Only the param list is merged; a list already on a config from getCubeEngineConfig
            // is not read into targetResPaths.
            if (resPaths != null && resPaths.size() > 0) {
                targetResPaths.addAll(resPaths);
            }
            // add mpaas preset resource path last
            targetResPaths.add("mp_cube_inner_preset");
            LoggerFactory.getTraceLogger().debug(TAG, "setResourcePaths: " + Arrays.toString(targetResPaths.toArray()));
            config.setResourcePaths(targetResPaths);
            // Each handler is copied only when the param has one, so a value already on the config
            // is otherwise kept.
            if (param.getExceptionListener() != null) {
                config.setExceptionListener(param.getExceptionListener());
            }
            if (param.getImageHandler() != null) {
                config.setImageHandler(param.getImageHandler());
            }
            if (param.getLogHandler() != null) {
                config.setLogHandler(param.getLogHandler());
            }
            // init cube
            try {
                // An engine start failure is reported through onError and swallowed here, so the
                // steps below still run and onInit is still reached unless a later step throws.
                CubeService.instance().initEngine(config, app);
                LoggerFactory.getTraceLogger().debug(TAG, "Init cube success.");
            } catch (Exception e) {
                // Add callback
                if (param.getCubeInitCallback() != null) {
                    param.getCubeInitCallback().onError(e);
                }
            }
            // set CubeSign Data
            CubeSignProxy signProxy = MPProxy.get(CubeSignProxy.class, true);
            if (signProxy != null) {
                signProxy.setPublicKey(param.getSignPublicKey());
                signProxy.setSignType(param.getSignType());
            } else {
                MPCubeLogger.e(TAG, "proxy is null, set public key error");
            }

            // Initialize cube debug.
            boolean forceCubeDebug = param.isForceInitCubeDebug();
            // Debug tooling starts when the param forces it, or when either spelling of the
            // cube-card-dev component is present.
            if (forceCubeDebug) {
                LoggerFactory.getTraceLogger().debug(TAG, "Force reflect cube debug");
                initCubeDebug(param, app);
            } else {
                boolean hasComponent = MPInfo.hasComponent("com.mpaas.core.spi.component.cube-card-dev")
                        || MPInfo.hasComponent("com.mpaas.core.spi.component.CubeCardDev");
                if (hasComponent) {
                    LoggerFactory.getTraceLogger().debug(TAG, "Spi reflect cube debug");
                    initCubeDebug(param, app);
                } else {
                    LoggerFactory.getTraceLogger().debug(TAG, "Cube debug spi info is null, please initialize cube debug manually");
                }
            }
            // register jsapi
            Collection cubeModuleModels = param.getCubeModuleModels();
            // Modules go to the running engine, so this relies on getEngine() being usable after
            // initEngine.
            if (cubeModuleModels != null) {
                CubeService.instance().getEngine().registerModule(cubeModuleModels, null);
                LoggerFactory.getTraceLogger().debug(TAG, "register cube jsapi: " + cubeModuleModels.size());
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "cubeModuleModels empty.");
            }
            // register widgets
            CubeCardExtension.init();
            // param widgets
            Collection cubeWidgetInfos = param.getCubeWidgetInfos();
            if (cubeWidgetInfos != null) {
                CubeService.instance().getEngine().registerWidgets(cubeWidgetInfos);
                LoggerFactory.getTraceLogger().debug(TAG, "register cube widget: " + cubeWidgetInfos.size());
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "cubeWidgetInfos empty.");
            }
            LoggerFactory.getTraceLogger().debug(TAG, "Init cube end.");

            // onInit fires only after modules and widgets are registered, and before smart scene
            // starts.
            if (param.getCubeInitCallback() != null) {
                param.getCubeInitCallback().onInit();
            }

            // Initialize smart scene.
            boolean hasSmartScene = MPInfo.hasComponent("com.mpaas.core.spi.component.smart-scene")
                    || MPInfo.hasComponent("com.mpaas.core.spi.component.SmartScene");
            if (hasSmartScene) {
                LoggerFactory.getTraceLogger().debug(TAG, "Spi reflect smart-scene");
                reflectSmartScene();
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "SmartScene spi info is null, do not init");
            }

            if (licenceCheckEnabled) {
                // 校验License
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoggerFactory.getTraceLogger().debug(TAG, "check");
                        final Context context = getMicroApplicationContext().getApplicationContext();
                        final int result = LicenceUtils.licenceValid(context, "1", LicenceUtils.MODULE_NAME);
                        LoggerFactory.getTraceLogger().debug(TAG, "result:" + result);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Any code other than LICENSE_CHECK_VALID shows a toast in
                                // debuggable builds; otherwise it throws an unchecked exception on
                                // the main thread, where nothing here catches it.
                                if (result != LicenceUtils.LICENSE_CHECK_VALID) {
                                    if (LicenceUtils.isDebug(context)) {
                                        Toast.makeText(context, "License invalid.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        throw new RuntimeException();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            // Catches failures from every step above; the callback is used only if param was
            // already resolved.
            if (param != null && param.getCubeInitCallback() != null) {
                param.getCubeInitCallback().onError(e);
            }
        }
    }

    /**
     * Reflect debug switch.
     * If your have already integrate cube-card-dev
     *
     * @param param
     */
    private void initCubeDebug(CubeInitParam param, Application app) {
        // Calls the static init(Application) of the debug class by name; a missing class or method
        // is only logged, and the preview listener below is still set up when the param asks for
        // it.
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "Reflect cube debug");
            Class<?> clazz = Class.forName("com.alipay.mobile.cubedebug.crystal.CubeCardDebug");
            Method methodInit = clazz.getMethod("init", Application.class);
            methodInit.invoke(null, app);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Reflect cube debug error", e);
        }
        if (param.isUseDebugPreviewListener()) {
            LoggerFactory.getTraceLogger().debug(TAG, "use preview listener");
            CubePreviewDebugHelper.initPreviewListener();
        }
    }

    /**
     * Calls the static no-argument SSInit.init by name; any reflection failure is logged and init
     * carries on.
     */
    private void reflectSmartScene() {
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "Reflect smart scene");
            Class<?> clazz = Class.forName("com.mpaas.smartscene.init.SSInit");
            Method methodInit = clazz.getMethod("init");
            methodInit.invoke(null);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Reflect smart scene error", e);
        }
    }

    /**
     * Releases nothing; nothing set up in onCreate is undone here.
     */
    @Override
    protected void onDestroy(Bundle bundle) {

    }
}
