/*
 * Keeps one process-wide CubeService that builds a CubeInitConfig, wires Falcon error and
 * performance handlers into it, and starts or destroys the antcrystal CubeEngine through
 * reflection. initEngine stores the Application, builds the config with initConfig, replaces its
 * exception and performance handlers, and then calls initCrystalEngine. That method takes
 * initFalconLock, fetches the engine singleton and calls its init only while no engine is held.
 * destroyEngine takes the same lock, calls destroy and clears the field so that a later initEngine
 * can start a new engine. Exceptions from the reflective calls are printed and swallowed.
 */
package com.alipay.mobile.antcube;

import android.app.Application;

import com.alipay.mobile.antcube.handler.CKClassHandler;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.alipay.mobile.antcube.handler.CKDefaultErrorHandler;
import com.alipay.mobile.antcube.handler.CKErrorHandler;
import com.alipay.mobile.antcube.handler.CKEventHandler;
import com.alipay.mobile.antcube.handler.CKFalconPerformanceHandler;
import com.alipay.mobile.antcube.handler.CKImageHandler;
import com.alipay.mobile.antcube.handler.CKLogHandler;
import com.alipay.mobile.antcube.handler.CKPerformanceHandler;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.handler.CKHttpHandler;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CubeService {

  private CubeEngine engine;
  /**
   * Serializes engine creation and destruction so that init and destroy cannot interleave.
   */
  private Lock initFalconLock = new ReentrantLock();
  /**
   * Must be set before initCrystalEngine runs, because the engine's init receives
   * getApplication(); initEngine assigns it first.
   */
  private Application mApplication;

  /**
   * Volatile for the double-checked locking in instance().
   */
  private static volatile CubeService instance;

  public static CubeService instance() {
    if (instance == null) {
      synchronized (CubeService.class) {
        if (instance == null) {
          instance = new CubeService();
        }
      }
    }

    return instance;
  }

  /**
   * config may be null, in which case default log and image handlers are used and no exception
   * listener is attached.
   */
  public void initEngine(CubeEngineConfig config, Application application) {
    this.mApplication = application;
    AntCubeLog.i("initEngine :");
    CKErrorHandler errorHandler = new CKErrorHandler(CubeKit.CKEngineType.CKEngineTypeFalcon);
    if (config != null && config.getExceptionListener() != null) {
      errorHandler.setExceptionListener(config.getExceptionListener());
    }

    CubeInitConfig cubeInitConfig = initConfig(config);
    // Replaces the CKDefaultErrorHandler set by initConfig with this Falcon-typed error handler.
    cubeInitConfig.getEnvInitConfig().exceptionHandler = errorHandler;

    CKFalconPerformanceHandler performanceHandler = new CKFalconPerformanceHandler();
    // Takes the biz code from the built config so performance records are tagged with it.
    performanceHandler.setBizCode(cubeInitConfig.getBizCode());
    cubeInitConfig.getEnvInitConfig().performanceHandler = performanceHandler;
    AntCubeLog.i("initEngine : config " + (cubeInitConfig.getEnvInitConfig().configHandler == null ? null : cubeInitConfig.getEnvInitConfig().configHandler.getClass().getName()));
    // If an engine already exists, the same engine is returned and the new config is ignored; if
    // reflection throws, null is returned and assigned here.
    engine = initCrystalEngine(config, cubeInitConfig);
  }

  public CubeEngine getEngine() {
    return engine;
  }

  private CubeEngine initCrystalEngine(CubeEngineConfig engineConfig, CubeInitConfig cubeInitConfig) {
    try {
      // The class and methods are looked up by name, and setAccessible allows non-public
      // getInstance and init to be called.
      Class cls = Class.forName("com.dalvebex.cube.antcrystal.api.CubeEngine");
      Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
      Method initMethod = cls.getDeclaredMethod("init", CubeEngineConfig.class, CubeInitConfig.class, Application.class);
      getInstanceMethod.setAccessible(true);
      initMethod.setAccessible(true);
      initFalconLock.lock();
      try {
        // A repeated call only logs an error, so the first engine and its config stay in place.
        if (engine == null) {
          engine = (CubeEngine) getInstanceMethod.invoke(null);
          initMethod.invoke(engine, engineConfig, cubeInitConfig, getApplication());
        } else {
          CKLogUtil.e("CubeService", "repeat engine initial invalid");
        }

        return engine;
      } finally {
        initFalconLock.unlock();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
      return null;
    }
  }

  private CubeInitConfig initConfig(CubeEngineConfig config) {
    CubeInitConfig.Builder builder = new CubeInitConfig.Builder();
    // Uses the caller's log handler when one is supplied; otherwise the shared CKLogHandler
    // singleton.
    builder.setLogHandler(config != null && config.getLogHandler() != null ? config.getLogHandler() : CKLogHandler.getInstance())
        .setClassLoaderHandler(CKClassHandler.getInstance())
        .setConfigHandler(CKConfigHandler.getInstance())
        .setEventHandler(CKEventHandler.getInstance())
        .setPerformanceHandler(CKPerformanceHandler.getInstance())
        .setRequestHandler(new CKHttpHandler())
        .setExceptionHandler(CKDefaultErrorHandler.getInstance());
    // The caller's image handler takes priority; otherwise a new CKImageHandler is created for
    // this config.
    if (config != null && config.getImageHandler() != null) {
      builder.setImageLoaderHandler(config.getImageHandler());
    } else {
      builder.setImageLoaderHandler(new CKImageHandler());
    }
    return builder.build();
  }

  public void destroyEngine() {
    try {
      Class cls = Class.forName("com.dalvebex.cube.antcrystal.api.CubeEngine");
      Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
      Method destroyMethod = cls.getDeclaredMethod("destroy");
      getInstanceMethod.setAccessible(true);
      destroyMethod.setAccessible(true);
      initFalconLock.lock();
      try {
        if (engine != null) {
          destroyMethod.invoke(engine);
          // Clearing the field lets the next initCrystalEngine create and initialize an engine
          // again.
          engine = null;
        }
      } finally {
        initFalconLock.unlock();
      }
    } catch (Throwable ex) {
      // Errors are only printed; engine keeps its value if destroy threw before the assignment.
      ex.printStackTrace();
    }
  }

  public Application getApplication() {
    return mApplication;
  }
}
