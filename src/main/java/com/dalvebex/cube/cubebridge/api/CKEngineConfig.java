/*
 * Collects engine settings through a builder. Callers set optional platform handlers and three
 * strings on Builder, and build() copies them into a new config. The handlers go into a
 * CKHandlerManager.InitConfig reached through getEnvInitConfig. The framework name, framework
 * version and V8 library path stay as plain fields. Any value never set stays null.
 */
package com.dalvebex.cube.cubebridge.api;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKCompatibilityHandler;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKNavigatorHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKStorageHandler;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;
import com.dalvebex.cube.platform.handler.ICKWebSocketHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKEngineConfig {

    /**
     * Created together with the config, so getEnvInitConfig never returns null; build writes the
     * handler fields of this object directly.
     */
    private CKHandlerManager.InitConfig envInitConfig = new CKHandlerManager.InitConfig();

    private String framework;

    private String frameworkVersion;

    private String v8LibraryPath;

    /**
     * Private, so instances come only from Builder.build.
     */
    private CKEngineConfig() {
    }

    /**
     * Logs the version on every call before returning it; the logged and returned value is null if
     * the builder never set it.
     */
    public String getJsFrameworkVersion() {
        CKLogUtil.i("init", "init config jsfm version is " + frameworkVersion);
        return frameworkVersion;
    }

    public String getFramework() {
        return this.framework;
    }

    public String getV8LibraryPath() {
        return v8LibraryPath;
    }

    public CKHandlerManager.InitConfig getEnvInitConfig() {
        return this.envInitConfig;
    }

    /**
     * Each setter stores one value, overwriting any earlier one, and returns the builder for
     * chaining; null is stored as given.
     */
    public static class Builder {
        private ICKJsApiHandler jsApiHandler;

        private ICKRequestHandler requestHandler;

        private ICKStorageHandler storageHandler;

        private ICKLogHandler logHandler;

        private ICKExceptionHandler exceptionHandler;

        private ICKNavigatorHandler navigatorHandler;

        private ICKConfigHandler configHandler;

        private ICKImageHandler imageLoaderHandler;

        private ICKWebSocketHandler webSocketHandler;

        private ICKUriRedirectHandler uriRedirectHandler;

        private ICKCompatibilityHandler compatibilityHandler;

        private ICKClassLoaderHandler classLoaderHandler;

        private ICKPerformanceHandler performanceHandler;

        private ICKEventListener eventListener;

        private String framework;

        private String frameworkVersion;

        private String v8LibraryPath;

        public Builder setJsApiHandler(ICKJsApiHandler jsApiHandler) {
            this.jsApiHandler = jsApiHandler;
            return this;
        }

        public Builder setRequestHandler(ICKRequestHandler requestHandler) {
            this.requestHandler = requestHandler;
            return this;
        }

        public Builder setStorageHandler(ICKStorageHandler storageHandler) {
            this.storageHandler = storageHandler;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler logHandler) {
            this.logHandler = logHandler;
            return this;
        }

        /**
         * Stored in imageLoaderHandler, which build copies to InitConfig.imageLoaderHandler.
         */
        public Builder setImageLoaderHandler(ICKImageHandler handler) {
            this.imageLoaderHandler = handler;
            return this;
        }

        public Builder setExceptionHandler(ICKExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setUriRedirectHandler(ICKUriRedirectHandler handler) {
            this.uriRedirectHandler = handler;
            return this;
        }

        public Builder setNavigatorHandler(ICKNavigatorHandler handler) {
            this.navigatorHandler = handler;
            return this;
        }

        public Builder setCompatibilityHandler(ICKCompatibilityHandler handler) {
            this.compatibilityHandler = handler;
            return this;
        }

        public Builder setClassLoaderHandler(ICKClassLoaderHandler handler) {
            this.classLoaderHandler = handler;
            return this;
        }

        public Builder setWebSocketHandler(ICKWebSocketHandler handler) {
            webSocketHandler = handler;
            return this;
        }

        public Builder setConfigHandler(ICKConfigHandler handler) {
            this.configHandler = handler;
            return this;
        }

        public Builder setFramework(String framework) {
            this.framework = framework;
            return this;
        }

        public Builder setFrameworkVersion(String frameworkVersion) {
            this.frameworkVersion = frameworkVersion;
            return this;
        }

        public Builder setV8LibraryPath(String v8LibraryPath) {
            this.v8LibraryPath = v8LibraryPath;
            return this;
        }

        public Builder setPerformanceHandler(ICKPerformanceHandler handler) {
            performanceHandler = handler;
            return this;
        }

        /**
         * Stores the listener in eventListener, which build copies to InitConfig.eventListener.
         */
        public Builder setEventHandler(ICKEventListener listener) {
            eventListener = listener;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values. One builder can
         * therefore produce several configs, and later setter calls do not change configs already
         * built. The handler objects are shared by reference, not copied.
         */
        public CKEngineConfig build() {
            CKEngineConfig ckSdkconfig = new CKEngineConfig();
            // All fourteen handler fields are copied one by one. A handler added to Builder needs
            // its own line here, or it never reaches InitConfig.
            ckSdkconfig.envInitConfig.requestHandler = requestHandler;
            ckSdkconfig.envInitConfig.storageHandler = storageHandler;
            ckSdkconfig.envInitConfig.navigatorHandler = navigatorHandler;
            ckSdkconfig.envInitConfig.uriRedirectHandler = uriRedirectHandler;
            ckSdkconfig.envInitConfig.imageLoaderHandler = imageLoaderHandler;
            ckSdkconfig.envInitConfig.exceptionHandler = exceptionHandler;
            ckSdkconfig.envInitConfig.webSocketHandler = webSocketHandler;
            ckSdkconfig.envInitConfig.compatibilityHandler = compatibilityHandler;
            ckSdkconfig.envInitConfig.classLoaderHandler = classLoaderHandler;
            ckSdkconfig.envInitConfig.logHandler = logHandler;
            ckSdkconfig.envInitConfig.jsApiHandler = jsApiHandler;
            ckSdkconfig.envInitConfig.configHandler = configHandler;
            ckSdkconfig.envInitConfig.performanceHandler = performanceHandler;
            ckSdkconfig.envInitConfig.eventListener = eventListener;

            // The three strings stay on the config itself rather than in InitConfig.
            ckSdkconfig.framework = framework;
            ckSdkconfig.frameworkVersion = frameworkVersion;
            ckSdkconfig.v8LibraryPath = v8LibraryPath;
            return ckSdkconfig;
        }
    }
}
