/*
 * Starts the launcher framework and loads the cube adapter's meta-info class by name, which brings
 * CubeService's engine up along with its handlers. The test then reads each handler slot of the
 * engine's CKHandlerManager. Handlers with a getInstance singleton are checked by identity with
 * assertSame, and the rest by type only, so any instance of the right class passes.
 */
package com.alipay.mobile.antcube;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.antcube.handler.CKClassHandler;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.alipay.mobile.antcube.handler.CKErrorHandler;
import com.alipay.mobile.antcube.handler.CKEventHandler;
import com.alipay.mobile.antcube.handler.CKFalconPerformanceHandler;
import com.alipay.mobile.antcube.handler.CKImageHandler;
import com.alipay.mobile.antcube.handler.CKLogHandler;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.cubebridge.JSRuntime.handler.CKHttpHandler;
import com.dalvebex.cube.platform.api.CKHandlerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Started by the framework, the engine comes up with the host handlers registered on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeServiceTest {

    @Test
    public void initEngineYieldsEngineWithHandlers() {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's start brings it up: the framework starts the cube adapter's init service
        LauncherApplicationAgent.init(app);
        // The meta-info class is named as a string; loading it is what starts the adapter's init
        // service.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .loadMetaInfo("com.mpaas.cube.adapter.com_mpaas_cube_adapter_FrameworkMetaInfo");

        CubeEngine engine = CubeService.instance().getEngine();
        // A non-null engine shows the init service had already run by the time loadMetaInfo
        // returned.
        assertNotNull(engine);
        CKHandlerManager handlers = engine.getInnerEngine().getHandlerManager();
        // Identity checks: the manager must hold these exact singleton objects, not copies.
        assertSame(CKLogHandler.getInstance(), handlers.getLogHandler());
        assertSame(CKClassHandler.getInstance(), handlers.getClassLoaderHandler());
        assertSame(CKConfigHandler.getInstance(), handlers.getConfigHandler());
        assertSame(CKEventHandler.getInstance(), handlers.getEventListener());
        // Type checks: these handlers may be any instance of the named class.
        assertTrue(handlers.getPerformanceHandler() instanceof CKFalconPerformanceHandler);
        assertTrue(handlers.getRequestHandler() instanceof CKHttpHandler);
        assertTrue(handlers.getExceptionHandler() instanceof CKErrorHandler);
        assertTrue(handlers.getImageLoaderHandler() instanceof CKImageHandler);
    }
}
