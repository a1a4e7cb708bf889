/*
 * Brings the Cube runtime up once per process and then builds engines, views and apps on top of
 * it. Three status flags (pre-init, full init, mini environment) each move from UNLOAD to LOADING
 * to LOADING_SUCCEED, and drop back to UNLOAD on failure so a later call retries. preInit and init
 * serialise on one lock; initMiniEnv, which both of them call, guards its own check-and-load with
 * a second lock. After the mini environment is up, preInit preloads the V8 bridge, or init fully
 * loads it, by blocking on a latch until the native-library callback has run; if preInit already
 * succeeded, init only evaluates the preset script. Queued listeners learn the outcome once it is
 * known, and module or component registration is refused until init has succeeded.
 */
package com.dalvebex.cube.cubebridge;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKFalconFuncProxy;
import com.dalvebex.cube.cubebridge.api.CKFuncProxy;
import com.dalvebex.cube.cubebridge.api.CKJSContextProxy;
import com.dalvebex.cube.cubebridge.api.CubeBridge;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubebridge.api.engine.CKBaseEngine;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.api.CKApp;
import com.dalvebex.cube.cubecore.api.CKAppImpl;
import com.dalvebex.cube.cubecore.api.CKResult;
import com.dalvebex.cube.cubecore.api.CKRuntimeFeatures;
import com.dalvebex.cube.cubecore.api.CKSingleView;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.cubecore.api.CubeCore;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.proxy.CKFalconFuncProxyManager;
import com.dalvebex.cube.cubecore.util.CKThemeUtil;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.CubePlatform;
import com.dalvebex.cube.platform.api.ICubeKitSDK;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.lib.CubeLibrary;
import com.dalvebex.cube.platform.lib.JSINativeManager;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.BitmapManager;
import com.dalvebex.cube.platform.util.CKConvertUtils;
import com.dalvebex.cube.platform.util.CKDataUtil;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every member declared here is static, so the class keeps no per-instance state behind the
 * ICubeKitSDK interface.
 */
public class CubeKit implements ICubeKitSDK {

  /**
   * Substituted by createEngineIfNecessary for a null or empty source code, so the engine is
   * always constructed with a non-empty source.
   */
  private static final String DEFAULT_SOURCE_CODE = "defaultSource";

  /**
   * Listeners waiting on init; as a HashSet, a listener added twice (by equals) is notified once,
   * and notification order is not fixed. init empties it after every attempt, success or failure.
   */
  private static final HashSet<CubeKitLoadListener> sLoadListeners = new HashSet<>();
  /**
   * Same role for preInit; only preInit adds to, iterates or clears this set.
   */
  private static final HashSet<CubeKitLoadListener> sPreInitListeners = new HashSet<>();
  /**
   * Held for the whole of preInit and init, including the blocking bridge load, so a concurrent
   * caller waits and then sees the final status; addInitListener also takes it to guard
   * sLoadListeners.
   */
  private static final Lock ENGINE_INIT_LOCK = new ReentrantLock();

  /**
   * Guards only initMiniEnv, which is reached with ENGINE_INIT_LOCK held (preInit, init) and
   * without it (createEngineIfNecessary).
   */
  private static final Lock MINI_ENGINE_INIT_LOCK = new ReentrantLock();

  /**
   * volatile so isInit and isPreInit can read the status without taking the lock.
   */
  private static volatile LOADING_STATUS sLoadingStatus = LOADING_STATUS.UNLOAD;
  private static volatile LOADING_STATUS sPreInitStatus = LOADING_STATUS.UNLOAD;

  /**
   * A failed attempt also ends in UNLOAD; there is no separate failed state.
   */
  private  enum LOADING_STATUS {
    UNLOAD,
    LOADING,
    LOADING_SUCCEED,
  }

  /**
   * Not volatile; it is read and written only inside initMiniEnv while MINI_ENGINE_INIT_LOCK is
   * held.
   */
  private static LOADING_STATUS sMiniLoadingStatus = LOADING_STATUS.UNLOAD;


  /**
   * Loads the mini environment and preloads the V8 bridge ahead of init. Success does not touch
   * sLoadingStatus, so isInit stays false and registration is refused until init runs; init then
   * skips the heavy load.
   */
  public static void preInit(final Application application, final CubeInitConfig initConfig,
                      final CubeKitLoadListener listener) {
    ENGINE_INIT_LOCK.lock();
    // The listener is called synchronously on the caller's thread while ENGINE_INIT_LOCK is still
    // held.
    if (sPreInitStatus == LOADING_STATUS.LOADING_SUCCEED) {
      CKLogUtil.i("init", "Cube load already succeed , callback success directly");
      if (listener != null) {
        listener.onCubeLoaded();
      }
    } else if (sPreInitStatus == LOADING_STATUS.LOADING && listener != null) {
      // Other threads block on the lock until the status is final, so LOADING is seen here only by
      // a call re-entering on the loading thread; a null listener in this state is ignored.
      CKLogUtil.w("init", "Cube load occurs while loading");
      sPreInitListeners.add(listener);
    } else if (sPreInitStatus == LOADING_STATUS.UNLOAD) {
      // Set before queueing and loading, so a re-entrant call queues its listener instead of
      // starting a second load.
      sPreInitStatus = LOADING_STATUS.LOADING;
      if (listener != null) {
        sPreInitListeners.add(listener);
      }
      CKResult ret;
      CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerSDKPreInitBlock);
      try {
        CKFuncProxyManager.getInstance().setCkFuncProxy(CKFuncProxy.getInstance());
        CKHandlerManager.preInitGlobalInstance(initConfig.getEnvInitConfig());
        CKLogUtil.i("init", "CubeKit common engine init start " + getVersion());
        // Returns OK at once if the mini environment is already loaded, for example by an earlier
        // createEngineIfNecessary.
        ret = initMiniEnv(application, initConfig);
        if (ret.getResultCode() == CKResult.CKResultCode.CKResultOK) {
          // false here (non-zero native load code, or the preload threw) becomes
          // CKResultUnknownError with no throwable attached.
          boolean inited = preloadV8BridgeSync(application, initConfig);
          CKLogUtil.i("init", "CubeKit common engine init end " + getVersion());
          ret = new CKResult.Builder().setResultCode(inited ?
                  CKResult.CKResultCode.CKResultOK : CKResult.CKResultCode.CKResultUnknownError).build();
        }
      } catch (Throwable t) {
        // Any Throwable, including Errors from native loading, becomes a failed result instead of
        // propagating.
        ret = new CKResult.Builder().setResultCode(CKResult.CKResultCode.CKResultUnknownError).setThrowable(t).build();
      }
      // Listeners run while ENGINE_INIT_LOCK is held, on the thread that called preInit.
      if (ret.getResultCode() == CKResult.CKResultCode.CKResultOK) {
        sPreInitStatus = LOADING_STATUS.LOADING_SUCCEED;
        for (CubeKitLoadListener queuedListener : sPreInitListeners) {
          queuedListener.onCubeLoaded();
        }
      } else {
        // Back to UNLOAD so the next preInit retries from scratch; the throwable passed on may be
        // null when failure came from the boolean result.
        sPreInitStatus = LOADING_STATUS.UNLOAD;
        CKEventUtil.onError(CKErrorType.COMMON_EXCEPTION, "CubeInitError", ret.getThrowable());
        CKException exception = new CKException(CKErrorType.ASSERT_EXCEPTION, "CubeInitError", ret.getThrowable());
        for (CubeKitLoadListener queuedListener : sPreInitListeners) {
          queuedListener.onCubeLoadError(exception);
        }
      }
      // Cleared after either outcome, so each queued listener is notified once per attempt.
      sPreInitListeners.clear();
      CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerSDKPreInitBlock,
          null, null);
    }
    ENGINE_INIT_LOCK.unlock();
  }

  /**
   * Ends with the bridge loaded and the preset script evaluated, either through loadV8BridgeSync
   * or directly when preInit already succeeded.
   */
  public static void init(final Application application, final CubeInitConfig initConfig,
                   final CubeKitLoadListener listener) {
    ENGINE_INIT_LOCK.lock();
    if (sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
      CKLogUtil.i("init", "Cube load already succeed , callback success directly");
      if (listener != null) {
        listener.onCubeLoaded();
      }
    } else if (sLoadingStatus == LOADING_STATUS.LOADING && listener != null) {
      CKLogUtil.w("init", "Cube load occurs while loading");
      sLoadListeners.add(listener);
    } else if (sLoadingStatus == LOADING_STATUS.UNLOAD) {
      sLoadingStatus = LOADING_STATUS.LOADING;
      if (listener != null) {
        sLoadListeners.add(listener);
      }
      // Pre-set to OK because the branch that reuses a finished preInit produces no result of its
      // own and must count as success.
      CKResult ret = new CKResult.Builder().setResultCode(CKResult.CKResultCode.CKResultOK).build();
      CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerSDKInitBlock);
      try {
        CKFuncProxyManager.getInstance().setCkFuncProxy(CKFuncProxy.getInstance());
        // Runs even when preInit already called preInitGlobalInstance.
        CKHandlerManager.initGlobalInstance(initConfig.getEnvInitConfig());
        // Example: preInit succeeded earlier, so only the preset script is evaluated; if preInit
        // failed or never ran, the full mini-environment and bridge load runs here. preInit cannot
        // be mid-run, since it holds the same lock.
        if (sPreInitStatus != LOADING_STATUS.LOADING_SUCCEED) {
          ret = initMiniEnv(application, initConfig);
          if (ret.getResultCode() == CKResult.CKResultCode.CKResultOK) {
            boolean inited = loadV8BridgeSync(application, initConfig);
            CKLogUtil.i("init", "CubeKit common engine init end " + getVersion());
            ret = new CKResult.Builder().setResultCode(inited ?
                    CKResult.CKResultCode.CKResultOK : CKResult.CKResultCode.CKResultUnknownError).build();
          }
        } else {
          CKJSBridge.evalScript(initConfig.getJsFrameworkVersion(), initConfig.getPresetScript());
          Log.i("cb_cubekit", "skip cube init.");
        }
      } catch (Throwable t) {
        ret = new CKResult.Builder().setResultCode(CKResult.CKResultCode.CKResultUnknownError).setThrowable(t).build();
      }
      if (ret.getResultCode() == CKResult.CKResultCode.CKResultOK) {
        sLoadingStatus = LOADING_STATUS.LOADING_SUCCEED;
        for (CubeKitLoadListener queuedListener : sLoadListeners) {
          queuedListener.onCubeLoaded();
        }
      } else {
        CKLogUtil.e("init", "CubeKit init error: " + getVersion());
        // Reset so a later init call retries; queued listeners get the error and are then cleared.
        sLoadingStatus = LOADING_STATUS.UNLOAD;
        CKEventUtil.onError(CKErrorType.COMMON_EXCEPTION, "CubeInitError", ret.getThrowable());
        CKException exception = new CKException(CKErrorType.ASSERT_EXCEPTION, "CubeInitError", ret.getThrowable());
        for (CubeKitLoadListener queuedListener : sLoadListeners) {
          queuedListener.onCubeLoadError(exception);
          CKLogUtil.i("init", "CubeKit init fire listener.");
        }
      }
      sLoadListeners.clear();
      CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerSDKInitBlock,
          null, null);
    }
    ENGINE_INIT_LOCK.unlock();
  }

  /**
   * Blocks until the native V8 bridge libraries report a load code and the preload has run;
   * returns true only if that code was 0 and preloadV8Bridge did not throw. It touches no status
   * flag, takes no lock and, unlike loadV8BridgeSync, does not evaluate the preset script.
   */
  public static boolean preloadV8BridgeSync(final Application application, final CubeInitConfig initConfig) {
    CKLogUtil.i("init", "preloadV8BridgeSync.");
    // AtomicBoolean so the value written in the callback is visible here, whichever thread ran the
    // callback.
    final AtomicBoolean v8BridgePreloadSuccess = new AtomicBoolean(false);
    try {
      CKBaseEngine.engineTrace(ICKPerformanceHandler.EngineTraceType.PreloadV8BridgeStart, true, null);
      final CountDownLatch waitLatch = new CountDownLatch(1);
      CubeLibrary.preloadV8BridgeLibs(application, initConfig.getJsiSoDir(), new JSINativeManager.LoadCallback() {
        @Override
        public void onLoadResult(int ret) {
          try {
            // Runs whatever the load code is; a non-zero code still triggers the preload but
            // leaves the result false.
            CubeBridge.preloadV8Bridge(
                application,
                initConfig.getJsFrameworkVersion(),
                initConfig.getFrameworkBytes()
            );
            v8BridgePreloadSuccess.set(ret == 0);
          } catch (Throwable t) {
            CKLogUtil.e("init", "preloadV8Bridge failed: " + t.getMessage());
          } finally {
            // In finally so the latch is released even when the preload throws; otherwise the
            // await below would not return.
            waitLatch.countDown();
          }
        }
      });
      // No timeout: the method returns only after the callback counts down. An interrupt lands in
      // the outer catch, and the result stays false unless the callback had already set it.
      waitLatch.await();
      CKBaseEngine.engineTrace(ICKPerformanceHandler.EngineTraceType.PreloadV8BridgeEnd, true, null);
    } catch (Throwable t) {
      CKLogUtil.e("init", "preloadV8BridgeSync " + t.getMessage());
    }
    CKLogUtil.i("init", "preloadV8BridgeSync end.");
    return v8BridgePreloadSuccess.get();
  }

  /**
   * Like preloadV8BridgeSync, but performs a full initV8Bridge that also receives the framework
   * source, and skips it entirely on a non-zero load code.
   */
  private static boolean loadV8BridgeSync(final Application application, final CubeInitConfig initConfig) {
    CKLogUtil.i("init", "loadV8BridgeSync start");
    final AtomicBoolean v8BridgeInitSuccess = new AtomicBoolean(false);
    try {
      final CountDownLatch waitLatch = new CountDownLatch(1);
      CubeLibrary.loadV8BridgeLibs(application, initConfig.getJsiSoDir(), new JSINativeManager.LoadCallback() {
        @Override
        public void onLoadResult(int ret) {
          // Non-zero load code: release the waiter at once and leave the flag false.
          if (ret != 0) {
            waitLatch.countDown();
            return;
          }
          try {
            CubeBridge.initV8Bridge(
                application,
                initConfig.getJsFrameworkVersion(),
                initConfig.getFramework(),
                initConfig.getFrameworkBytes()
            );
            v8BridgeInitSuccess.set(true);
          } catch (Throwable t) {
            CKLogUtil.e("init", "initV8Bridge failed: " + t.getMessage());
          } finally {
            waitLatch.countDown();
          }
        }
      });
      waitLatch.await();
    } catch (Throwable t) {
      CKLogUtil.e("init", "loadV8BridgeSync " + t.getMessage());
    }
    // Runs after the wait whether or not the bridge came up, so the preset script is evaluated
    // even when this method returns false.
    CKJSBridge.evalScript(initConfig.getJsFrameworkVersion(), initConfig.getPresetScript());
    CKLogUtil.i("init", "loadV8BridgeSync end.");
    return v8BridgeInitSuccess.get();
  }



  /**
   * createEngineIfNecessary accepts only CKEngineTypeFalcon; any other value yields
   * CKResultInvalidData.
   */
  public enum CKEngineType {
    CKEngineTypeApp,
    CKEngineTypeFalcon,
  }


  /**
   * Each successful call constructs and returns a new CKFalconEngine; only the mini environment is
   * shared and loaded once. It neither takes ENGINE_INIT_LOCK nor checks init status, so it works
   * without init.
   */
  public static CKResult createEngineIfNecessary(
          CKEngineType engineType, CubeInitConfig initConfig, String sourceCode, Application application) {
    long ts = SystemClock.elapsedRealtime();

    // Handler and proxy setup run before the engine-type check, so rejected calls still perform
    // them.
    CKHandlerManager.initFalconGlobalInstance(initConfig.getEnvInitConfig());

    CKFuncProxyManager.getInstance().setCkFuncProxy(CKFuncProxy.getInstance());
    // Cube基础信息
    CKLogUtil.i("createEngine " + engineType + " source: " + sourceCode + " version: " + getVersion());
    // Substitution happens after the log line, so the log shows the caller's raw value.
    if (TextUtils.isEmpty(sourceCode)) {
      sourceCode = DEFAULT_SOURCE_CODE;
    }
    if (engineType != CKEngineType.CKEngineTypeFalcon) {
      return new CKResult.Builder()
              .setResultCode(CKResult.CKResultCode.CKResultInvalidData)
              .setResultDesc("不支持的engineType").build();
    }
    // A failed mini-environment result is returned unchanged, throwable included.
    CKResult miniRet = initMiniEnv(application, initConfig);
    if (miniRet.getResultCode() != CKResult.CKResultCode.CKResultOK) {
      return miniRet;
    }

    CKResult.Builder retBuilder = new CKResult.Builder().setResultCode(CKResult.CKResultCode.CKResultOK);

    try {
      // The Falcon bridge is set up only when the config asks; the engine is constructed either
      // way.
      if (initConfig.isSupportFalconJs()) {
        CubeBridge.initFalconBridge(initConfig.getBizCode());
      }
      CKFalconEngine engine = new CKFalconEngine(sourceCode, initConfig);

      retBuilder.setResult(engine);
      // Measured from method entry, so it includes setup and, on a first call, the
      // mini-environment load. Example: entry at 1000 ms, engine ready at 1250 ms, so 250 is
      // reported with bizCode, or "none" when null.
      long costMs = SystemClock.elapsedRealtime() - ts;
      Map<String, String>  kv = new HashMap<>();
      kv.put("bizCode", initConfig.getBizCode() != null ? initConfig.getBizCode(): "none");
      CKMonitorUtil.applyPerformance(
          ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconEngineInitTime, "", engine.getEngineId(), kv, costMs);
    } catch (Throwable t) {
      // The error code replaces OK even if an engine was already set on the builder.
      CKLogUtil.e("createEngine fail", t);
      retBuilder.setResultCode(CKResult.CKResultCode.CKResultUnknownError)
              .setResultDesc("createEngine fail:" + t.getMessage());
    }
    return retBuilder.build();
  }

  /**
   * Only init's outcome counts; a successful preInit alone leaves this false.
   */
  public static boolean isInit() {
    return sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED;
  }

  public static boolean isPreInit() {
    return sPreInitStatus == LOADING_STATUS.LOADING_SUCCEED;
  }

  public static void registerModule(final String moduleName,
                                    final Collection<CKModuleModel> modules) {
    // Before init succeeds the call is dropped with an error log, not queued; callers must
    // register again after onCubeLoaded.
    if (!isInit()) {
      CKLogUtil.e("init", "registerModule before bridge ready");
      return;
    }
    // Registered in two places: across all frameworks through the context proxy, and on the
    // bridge.
    CKJSContextProxy.RegisterModuleAllFrameWork(moduleName, modules);
    CKJSBridge.registerModule(moduleName, modules);
  }

  public static void registerComponents(final Collection<CKComponentModel> components) {
    if (!isInit()) {
      CKLogUtil.e("init", "registerComponents before bridge ready");
      return;
    }
    CKJSContextProxy.RegisterComponentAllFrameWork(components);
    CKJSBridge.registerComponents(components);
  }

  /**
   * Builds a page-mode single view from option strings, binds it, sizes it to width by height from
   * the origin, and loads the source as HTML or JS.
   */
  public static CKView createSingleView(Context context, String source,
                                        int width, int height, Bundle options) {
    CKLogUtil.i("init", "createSingleView options " + options);
    long ts = SystemClock.elapsedRealtime();
    // A null Bundle is replaced; a caller's Bundle is changed in place by the fullPageUrl put
    // below.
    if (options == null) {
      options = new Bundle();
    }

    int protocol;
    if (options.containsKey("protocol")) {
      // Read with get and stringified, so int or String entries both parse; PROTOCOL_TYPE_DEFAULT
      // is passed as the fallback.
      protocol = CKConvertUtils.parseInt(String.valueOf(options.get("protocol")), CKView.PROTOCOL_TYPE_DEFAULT);
    } else {
      protocol = CKView.PROTOCOL_TYPE_DEFAULT;
    }
    String documentUrl = options.getString("documentUrl");
    if (TextUtils.isEmpty(documentUrl)) {
      // A missing or empty URL becomes "unKnownUrl:" plus a random UUID, so each such view still
      // gets a distinct page URL.
      documentUrl = "unKnownUrl" + ":" + UUID.randomUUID().toString();
    }
    options.putString("fullPageUrl", documentUrl);
    // Each flag is on only for the exact string "Y"; any other value or a missing key means off.
    boolean enableBlinkLayout = "Y".equals(options.getString("enableBlinkLayout"));
    boolean localPreferStyleSheet = "Y".equals(options.getString("CubeKitPreferStyleSheet"));
    // Style sheet and inline text also need enableBlinkLayout; "Y" for CubeKitPreferStyleSheet
    // alone has no effect.
    boolean preferStyleSheet = localPreferStyleSheet && enableBlinkLayout;
    boolean preferGif = "Y".equals(options.getString("CubeKitPreferGif"));
    boolean localPreferInlineText = "Y".equals(options.getString("CubeKitPreferInlineText"));
    boolean preferInlineText = localPreferInlineText && enableBlinkLayout;
    // Read with get, so only a String "N" or "Y" overrides; anything else follows
    // preferStyleSheet.
    boolean preferFlowLayeredAdjust;
    if  ("N".equals(options.get("CubeKitPreferFlowLayeredAdjust"))) {
      // 本地强制关闭
      preferFlowLayeredAdjust = false;
    } else if ("Y".equals(options.get("CubeKitPreferFlowLayeredAdjust"))) {
      // 本地强制打开
      preferFlowLayeredAdjust = true;
    } else {
      // 默认跟随preferStyleSheet
      preferFlowLayeredAdjust = preferStyleSheet;
    }

    // Example: enableBlinkLayout "Y", CubeKitPreferStyleSheet "Y", no flow key gives FlowLayout |
    // StyleSheet | FlowLayeredAdjust.
    int triggerFeature = getRuntimeFeatures(enableBlinkLayout, preferStyleSheet, preferGif, preferFlowLayeredAdjust, preferInlineText);
    CKSingleView singleView = new CKSingleView(context, protocol, CKView.APP_MODE_PAGE, triggerFeature);
    singleView.bind(documentUrl, options);
    String appTag = options.containsKey("CubeKitTinyAppId") ?
            options.getString("CubeKitTinyAppId") : "unknownAppTag";
    singleView.setHolderAppTag(appTag);
    singleView.setFrame(new RectF(0, 0, width, height));
    // onCreate comes after bind, app tag and frame, and before any source is set.
    singleView.onCreate();
    // HTML only if non-empty and starting exactly with "<!DOCTYPE html>" (case-sensitive, no
    // leading whitespace); anything else, null or empty included, goes to the JS path.
    if (!TextUtils.isEmpty(source) && source.startsWith("<!DOCTYPE html>")) {
      singleView.setHtmlSource(source);
      singleView.preloadHtml();
    } else {
      singleView.setJsSource(source);
    }
    // The reported cost includes construction, source setting and any HTML preload.
    long costMs = SystemClock.elapsedRealtime() - ts;
    CKMonitorUtil.applyPerformance(
        ICKPerformanceHandler.PerformanceType.CKAnalyzerPageCreateBlock, singleView.getAppInstanceId(),
        singleView.getPageInstanceId(), null, costMs);
    return singleView;
  }



  /**
   * Converts the options Bundle to a Map for CKAppImpl and times creation; it does not check init
   * status.
   */
  public static CKApp createApp(final String appSource, Bundle options) {
    CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerAppCreateBlock);
    CKLogUtil.i("init", "createApp options " + options);

    CKApp app = CKAppImpl.createApp(appSource, CKDataUtil.bundle2Map(options));
    CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerAppCreateBlock,
        null, null);
    return app;
  }



  /**
   * Idempotent once it succeeds: later calls return OK without reloading. On failure the status
   * stays UNLOAD, so the next caller repeats the whole sequence, steps that had succeeded
   * included.
   */
  public static CKResult initMiniEnv(Application application, CubeInitConfig initConfig) {
    CKLogUtil.i("initMiniEnv start ....");
    CKResult.Builder builder = new CKResult.Builder();
    CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.FalconEnvInit);
    MINI_ENGINE_INIT_LOCK.lock();
    if (sMiniLoadingStatus == LOADING_STATUS.LOADING_SUCCEED) {
      CKLogUtil.i("miniEnv already loaded, return ");
      // Unlocked on this early return as well, since the shared unlock below is skipped.
      MINI_ENGINE_INIT_LOCK.unlock();
      return builder.setResultCode(CKResult.CKResultCode.CKResultOK).build();
    }
    try {
      CKFalconFuncProxyManager.getInstance().setCkFuncProxy(new CKFalconFuncProxy());
      long ts = SystemClock.elapsedRealtime();

      // Native libraries load before the platform, core and bridge inits; their load time is
      // stored on CKBaseEngine.
      CubeLibrary.loadMainLibs(application);
      CKBaseEngine.setEngineLoadLibsCost(SystemClock.elapsedRealtime() - ts);
      CubePlatform.init(application, initConfig.getScreenInfo());
      CubeCore.init();
      CubeBridge.init();
      builder.setResultCode(CKResult.CKResultCode.CKResultOK);
      // Set only after all steps finish; any throw skips it.
      sMiniLoadingStatus = LOADING_STATUS.LOADING_SUCCEED;
    } catch (Throwable t) {
      CKLogUtil.e("initMiniEnvError ", t);
      builder.setResultCode(CKResult.CKResultCode.CKResultUnknownError).setThrowable(t);
    }
    MINI_ENGINE_INIT_LOCK.unlock();
    CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.FalconEnvInit, null, null);
    CKLogUtil.i("initMiniEnv finished " + builder.getResultCode());
    return builder.build();
  }

  /**
   * Clears bitmap and view caches only when the component factory reports true, never on the main
   * thread.
   */
  public static void cleanRenderGlobalCache() {
    if (!CKComponentFactory.releaseAbnormalMemoryWithNotice()) {
      return;
    }
    CKLogUtil.i("cleanRenderGlobalCache");
    // On the main thread it re-invokes itself on a new thread, which evaluates the factory check
    // again before clearing; elsewhere it clears directly on the calling thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          cleanRenderGlobalCache();
        }
      }).start();
      return;
    }
    BitmapManager.getInstance().cleanCache();
    CKBaseEngine.cleanViewCache();
  }


  /**
   * Registers interest in init without starting it. A listener added while the status is UNLOAD
   * stays queued until a later init call notifies it.
   */
  public static void addInitListener(final CubeKitLoadListener listener) {
    boolean loaded;
    ENGINE_INIT_LOCK.lock();
    try {
      loaded = sLoadingStatus == LOADING_STATUS.LOADING_SUCCEED;
      if (!loaded && listener != null) {
        sLoadListeners.add(listener);
      }
    } finally {
      ENGINE_INIT_LOCK.unlock();
    }
    // Called after the lock is released, so the listener does not run under ENGINE_INIT_LOCK.
    if (loaded && listener != null) {
      listener.onCubeLoaded();
    }
  }

  /**
   * Passes the three maps and the notify flag to CKThemeUtil unchanged.
   */
  public static void setThemeTokenMap(Map<String, Integer> themeTokenMap,
                                      Map<String, Integer> themeDimenMap,
                                      Map<String, String> themeTypefaceMap,
                                      boolean notify){
    CKThemeUtil.setThemeTokenMap(themeTokenMap, themeDimenMap, themeTypefaceMap, notify);
  }

  public static void updateThemeToken(Map<String, Integer> newMap, boolean notify){
    CKThemeUtil.updateThemeToken(newMap, notify);
  }

  /**
   * A constant independent of BuildConfig.VERSION_NAME and getVersion.
   */
  public static String getMainVersion() {
    return "2021.0.1";
  }

  /**
   * Folds the flags into a CKRuntimeFeatures bitmask. Example: enableBlinkLayout and preferGif
   * true, others false, gives kFeatureFlowLayout | kFeatureGif.
   */
  private static int getRuntimeFeatures(
          boolean enableBlinkLayout, boolean preferStyleSheet, boolean preferGif, boolean preferFlowLayeredAdjust, boolean preferInlineText) {
    int options = enableBlinkLayout ? CKRuntimeFeatures.kFeatureFlowLayout : 0;
    if (preferStyleSheet) {
      options |= CKRuntimeFeatures.kFeatureStyleSheet;
    }
    if (preferInlineText) {
      options |= CKRuntimeFeatures.kFeatureInlineText;
    }
    if (preferGif) {
      options |= CKRuntimeFeatures.kFeatureGif;
    }
    if (preferFlowLayeredAdjust) {
      options |= CKRuntimeFeatures.kFeatureFlowLayeredAdjust;
    }
    return options;
  }

  /**
   * A fixed string appended to the init log lines and the createEngine log line.
   */
  public static String getVersion() {
    return "1.0.0.[（分离自]:33129e1）";
  }
}
