/*
 * Central registry of the handler implementations that the engine calls back into, such as network
 * requests, storage, images, logging and config. A process-wide instance is created lazily through
 * InstanceHolder, while getInstance(String) instead asks CKFuncProxyManager for a manager per biz.
 * Handlers arrive through InitConfig or a single argument to init, preInit,
 * initFalconGlobalInstance and initGlobalThemeModeHandler. These methods differ in which existing
 * handlers they overwrite and whether they lock further setup. Once init has run, both init and
 * preInit return at once, and the getters return whatever was last stored, possibly null.
 */
package com.dalvebex.cube.platform.api;

import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKCompatibilityHandler;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKCrashInfoHandler;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKHaHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKMapHandler;
import com.dalvebex.cube.platform.handler.ICKNavigatorHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKStorageHandler;
import com.dalvebex.cube.platform.handler.ICKThemeModeHandler;
import com.dalvebex.cube.platform.handler.ICKUCServiceHandler;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;
import com.dalvebex.cube.platform.handler.ICKWebSocketHandler;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

public class CKHandlerManager {

    private ICKRequestHandler requestHandler;
    private ICKStorageHandler storageHandler;
    private ICKImageHandler imageLoaderHandler;
    private ICKUriRedirectHandler uriRedirectHandler;
    private ICKExceptionHandler exceptionHandler;
    private ICKNavigatorHandler navigatorHandler;
    private ICKCompatibilityHandler compatibilityHandler;
    private ICKClassLoaderHandler classLoaderHandler;
    private ICKWebSocketHandler webSocketHandler;
    private ICKConfigHandler configHandler;
    private ICKLogHandler logHandler;
    private ICKJsApiHandler jsApiHandler;
    private ICKHaHandler haHandler;
    private ICKPerformanceHandler performanceHandler;
    private ICKEventListener eventListener;
    private ICKUCServiceHandler ucHandler;
    private ICKCrashInfoHandler crashInfoHandler;
    private ICKMapHandler mapHandler;
    private ICKThemeModeHandler themeModeHandler;

    /**
     * Set only by init and checked by init and preInit; volatile so the flag written under one
     * lock is visible to readers.
     */
    private volatile boolean isInit = false;

    /**
     * Plain carrier of handlers. A null field normally clears the matching handler, except where
     * the receiving method keeps an existing one.
     */
    public static class InitConfig {
        public ICKRequestHandler requestHandler;
        public ICKStorageHandler storageHandler;
        public ICKImageHandler imageLoaderHandler;
        public ICKExceptionHandler exceptionHandler;
        public ICKUriRedirectHandler uriRedirectHandler;
        public ICKCompatibilityHandler compatibilityHandler;
        public ICKNavigatorHandler navigatorHandler;
        public ICKClassLoaderHandler classLoaderHandler;
        public ICKWebSocketHandler webSocketHandler;
        public ICKLogHandler logHandler;
        public ICKJsApiHandler jsApiHandler;
        public ICKConfigHandler configHandler;
        public ICKHaHandler haHandler;
        public ICKPerformanceHandler performanceHandler;
        public ICKEventListener eventListener;
        public ICKUCServiceHandler ucHandler;
        public ICKCrashInfoHandler crashInfoHandler;
        public ICKMapHandler mapHandler;
        public ICKThemeModeHandler themeModeHandler;
    }

    /**
     * Takes effect only on the first call. Most handlers are overwritten from the config, even
     * with null. The exception, config, performance and theme mode handlers are kept if already
     * set, for example by preInit or initFalconGlobalInstance. Example: if preInit stored config
     * handler A and init receives B, A stays.
     */
    public synchronized void init(InitConfig initConfig) {
        if (isInit) {
            return;
        }
        isInit = true;
        this.requestHandler = initConfig.requestHandler;
        this.storageHandler = initConfig.storageHandler;
        this.imageLoaderHandler = initConfig.imageLoaderHandler;
        if (exceptionHandler == null) {
            exceptionHandler = initConfig.exceptionHandler;
        }
        this.uriRedirectHandler = initConfig.uriRedirectHandler;
        this.navigatorHandler = initConfig.navigatorHandler;
        this.compatibilityHandler = initConfig.compatibilityHandler;
        this.classLoaderHandler = initConfig.classLoaderHandler;
        this.webSocketHandler = initConfig.webSocketHandler;
        this.logHandler = initConfig.logHandler;
        this.jsApiHandler = initConfig.jsApiHandler;
        if (configHandler == null) {
            configHandler = initConfig.configHandler;
        }
        if (performanceHandler == null) {
            performanceHandler = initConfig.performanceHandler;
        }
        eventListener = initConfig.eventListener;
        haHandler = initConfig.haHandler;
        ucHandler = initConfig.ucHandler;
        crashInfoHandler = initConfig.crashInfoHandler;
        if (themeModeHandler == null) {
            themeModeHandler = initConfig.themeModeHandler;
        }
        this.mapHandler = initConfig.mapHandler;
    }

    /**
     * Can be called any number of times before init. Each call overwrites every handler except
     * theme mode, which is kept once set. isInit stays false, so a later init still runs and
     * replaces most handlers again.
     */
    public synchronized void preInit(InitConfig initConfig) {
        if (isInit) {
            return;
        }
        // 不会置为 isInit = true ，只进行注册处理
        this.requestHandler = initConfig.requestHandler;
        this.storageHandler = initConfig.storageHandler;
        this.imageLoaderHandler = initConfig.imageLoaderHandler;
        exceptionHandler = initConfig.exceptionHandler;
        this.uriRedirectHandler = initConfig.uriRedirectHandler;
        this.navigatorHandler = initConfig.navigatorHandler;
        this.compatibilityHandler = initConfig.compatibilityHandler;
        this.classLoaderHandler = initConfig.classLoaderHandler;
        this.webSocketHandler = initConfig.webSocketHandler;
        this.logHandler = initConfig.logHandler;
        this.jsApiHandler = initConfig.jsApiHandler;
        configHandler = initConfig.configHandler;
        performanceHandler = initConfig.performanceHandler;
        eventListener = initConfig.eventListener;
        haHandler = initConfig.haHandler;
        ucHandler = initConfig.ucHandler;
        crashInfoHandler = initConfig.crashInfoHandler;
        if (themeModeHandler == null) {
            themeModeHandler = initConfig.themeModeHandler;
        }
        this.mapHandler = initConfig.mapHandler;
    }

    public static synchronized CKHandlerManager preInitGlobalInstance(InitConfig initConfig) {
        // Holds the class lock while init takes the instance lock, so two threads calling this
        // together are serialised.
        CKHandlerManager ckHandlerManager = getInstance();
        ckHandlerManager.preInit(initConfig);
        return ckHandlerManager;
    }

    public static synchronized CKHandlerManager initGlobalInstance(InitConfig initConfig) {
        CKHandlerManager ckHandlerManager = getInstance();
        ckHandlerManager.init(initConfig);
        return ckHandlerManager;
    }

    /**
     * Falcon 初始化接口
     */
    public static synchronized CKHandlerManager initFalconGlobalInstance(InitConfig initConfig) {
        CKHandlerManager ckHandlerManager = getInstance();
        if (ckHandlerManager.logHandler == null) {
            ckHandlerManager.logHandler = initConfig.logHandler;
        }
        if (ckHandlerManager.configHandler == null) {
            ckHandlerManager.configHandler = initConfig.configHandler;
        }
        if (ckHandlerManager.classLoaderHandler == null) {
            ckHandlerManager.classLoaderHandler = initConfig.classLoaderHandler;
        }
        if (ckHandlerManager.performanceHandler == null) {
            ckHandlerManager.performanceHandler = initConfig.performanceHandler;
        }
        if (ckHandlerManager.themeModeHandler == null) {
            ckHandlerManager.themeModeHandler = initConfig.themeModeHandler;
        }
        if (ckHandlerManager.crashInfoHandler == null) {
            ckHandlerManager.crashInfoHandler = initConfig.crashInfoHandler;
        }
        if (ckHandlerManager.exceptionHandler == null) {
            ckHandlerManager.exceptionHandler = initConfig.exceptionHandler;
        }
        return ckHandlerManager;
    }

    /**
     * The handler is stored only when none is set yet, so the first non-null handler stays in
     * place.
     */
    public static void initGlobalThemeModeHandler(ICKThemeModeHandler themeModeHandler) {
        CKHandlerManager ckHandlerManager = getInstance();
        if (ckHandlerManager.themeModeHandler != null) {
            return;
        }
        ckHandlerManager.themeModeHandler = themeModeHandler;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance() call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final CKHandlerManager INSTANCE = new CKHandlerManager();
    }

    public static CKHandlerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The manager comes from CKFuncProxyManager for the given biz; the global instance from
     * getInstance() is not consulted here.
     */
    public static synchronized CKHandlerManager getInstance(String biz) {
        CKFuncProxyManager ckFuncProxyManager = CKFuncProxyManager.getInstance();
        return ckFuncProxyManager.getHandlerManager(biz);
    }

    /**
     * Each getter returns null until some setup method has supplied that handler.
     */
    public ICKRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public ICKStorageHandler getStorageHandler() {
        return storageHandler;
    }

    public ICKImageHandler getImageLoaderHandler() {
        return imageLoaderHandler;
    }

    public ICKExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ICKCrashInfoHandler getCrashInfoHandler() {
        return crashInfoHandler;
    }

    public ICKUriRedirectHandler getUriRedirectHandler() {
        return uriRedirectHandler;
    }

    public ICKNavigatorHandler getNavigatorHandler() {
        return navigatorHandler;
    }

    public ICKCompatibilityHandler getCompatibilityHandler() {
        return compatibilityHandler;
    }

    public ICKClassLoaderHandler getClassLoaderHandler() {
        return classLoaderHandler;
    }

    public ICKWebSocketHandler getWebSocketHandler() {
        return webSocketHandler;
    }

    public ICKConfigHandler getConfigHandler() {
        return configHandler;
    }

    public ICKLogHandler getLogHandler() {
        return logHandler;
    }

    public ICKJsApiHandler getJsApiHandler() {
        return jsApiHandler;
    }

    public ICKHaHandler getHaHandler() {
        return haHandler;
    }

    public ICKPerformanceHandler getPerformanceHandler() {
        return performanceHandler;
    }

    public ICKEventListener getEventListener() {
        return eventListener;
    }

    public ICKUCServiceHandler getUCHandler() {
        return ucHandler;
    }

    public ICKThemeModeHandler getThemeModeHandler() {
        return themeModeHandler;
    }

    public ICKMapHandler getMapHandler() {
        return mapHandler;
    }
}
