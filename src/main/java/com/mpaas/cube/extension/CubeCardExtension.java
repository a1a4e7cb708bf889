/*
 * Registers JS-callable modules and custom widgets with the Cube engine, at most once per process.
 * init fills one list of module models and one list of widget infos, then hands both to the
 * engine. The mpaas_jsapi module is always added; the mriver module, and the smart-scene, Mars and
 * F2 native registrations, are added only when MPInfo reports the matching component. The
 * smart-scene, Mars and F2 native registrations run by reflection and append to the same lists. A
 * static state flag makes every later call return at once, whether or not the first one succeeded.
 */
package com.mpaas.cube.extension;

import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.antcrystal.api.CubeModuleModel;
import com.dalvebex.cube.antcrystal.api.CubeWidgetInfo;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.cube.extension.jsapi.ariver.MPJsapiCubeModule;
import com.mpaas.cube.extension.jsapi.mp.MPCubeModule;

import java.util.LinkedList;
import java.util.List;

public class CubeCardExtension {

    private static final String TAG = "MPCube_Extension";
    private static final int NOT_INIT = 0;
    private static final int INITIALIZING = 1;
    private static final int INITIALIZED = 2;

    /**
     * Moves from NOT_INIT to INITIALIZING to INITIALIZED and never back. It is volatile so that
     * reads outside the synchronized init see the latest state.
     */
    private static volatile int initCode = NOT_INIT;

    /**
     * Only the static init is meant to be used, so no instances are created.
     */
    private CubeCardExtension() { }

    /**
     * 初始化
     */
    public static synchronized void init() {
        // Any state other than NOT_INIT returns at once, so a repeated call does nothing. So does
        // a call made while init is already running on the same thread.
        if (initCode != NOT_INIT) {
            return;
        }
        initCode = INITIALIZING;
        long start = System.currentTimeMillis();
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "mpaas cube jsapi extension start.");
            List<CubeModuleModel> modelList = new LinkedList<>();
            List<CubeWidgetInfo> cubeWidgetInfoArrayList = new LinkedList<>();
            // Added before any component check, so this module is registered whenever the engine
            // registration at the end is reached.
            modelList.add(new CubeModuleModel("mpaas_jsapi", MPCubeModule.class.getName(), MPCubeModule.getMethods()));
            // 如果有 mriver component，则注册 jsapi cube module
            if (MPInfo.hasComponent("com.mpaas.core.spi.component.mriver") || MPInfo.hasComponent("com.mpaas.core.spi.component.Mriver")) {
                LoggerFactory.getTraceLogger().debug(TAG, "cube init mriver jsapi");
                modelList.add(new CubeModuleModel("mriver_jsapi", MPJsapiCubeModule.class.getName(), MPJsapiCubeModule.getMethods()));
            }
            // 如果有 ss component，则注册 ss jsapi cube module 和 widget
            if (MPInfo.hasComponent("com.mpaas.core.spi.component.smart-scene")
                    || MPInfo.hasComponent("com.mpaas.core.spi.component.SmartScene")) {
                LoggerFactory.getTraceLogger().debug(TAG, "cube init ss jsapi");
                // Each reflective register call receives the shared list and appends to it. A
                // missing class or method throws and jumps to the catch block, which skips every
                // later step, including both engine registrations below.
                Class.forName("com.mpaas.smartscene.jsapi.SSJsapiModule").getMethod("register", List.class).invoke(null, modelList);

                LoggerFactory.getTraceLogger().debug(TAG, "cube init ss widget");
                Class.forName("com.mpaas.smartscene.widget.SSCustomWidget").getMethod("register", List.class).invoke(null, cubeWidgetInfoArrayList);
            }
            // 如果有 mars component，则注册 widget
            if (MPInfo.hasComponent("com.mpaas.core.spi.component.Mars")) {
                LoggerFactory.getTraceLogger().debug(TAG, "cube init mars widget");
                Class.forName("com.mpaas.mars.cube.MarsCustomWidget").getMethod("register", List.class).invoke(null, cubeWidgetInfoArrayList);
            }
            // 如果有 f2native component，则注册 widget
            if (MPInfo.hasComponent("com.mpaas.core.spi.component.F2native")) {
                LoggerFactory.getTraceLogger().debug(TAG, "cube init f2native widget");
                Class.forName("com.antgroup.antv.f2.mpaas.F2NativeCustomWidget").getMethod("register", List.class).invoke(null, cubeWidgetInfoArrayList);
            }
            // Both registrations happen only after all component checks succeed. An exception
            // anywhere above leaves the engine without any of these modules or widgets.
            CubeService.instance().getEngine().registerModule(modelList, null);
            CubeService.instance().getEngine().registerWidgets(cubeWidgetInfoArrayList);

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "mpaas cube jsapi extension error.", e);
        } finally {
            long end = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().debug(TAG, "mpaas cube jsapi extension end, cost: " + (end - start));
            // This is set in finally, so a failed run is also marked INITIALIZED. The guard above
            // then stops any retry.
            initCode = INITIALIZED;
        }
    }

}
