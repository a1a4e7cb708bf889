/*
 * Holds the settings used to start the Cube bridge: platform handler objects, the JS framework as
 * a string or as bytes, native library locations, screen size and a few flags. Configs are made
 * only through the nested Builder. Each Builder setter stores one value and returns the Builder
 * for chaining. build() copies everything into a new config, placing the eighteen handlers into a
 * fresh CKHandlerManager.InitConfig and the other values into plain fields. fromConfig runs the
 * same copy the other way, so a built config can be reopened, changed in a few values and built
 * again. Handlers and arrays are passed by reference at every step, so objects shared between
 * Builders and configs stay linked.
 */
package com.dalvebex.cube.cubebridge.api;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKCompatibilityHandler;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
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
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * Read side of the configuration: apart from presetScript and frameworkBytes, every value can only
 * be set through Builder before build().
 */
public class CubeInitConfig {

    /**
     * The framework is kept both as a String here and as raw bytes in frameworkBytes; this class
     * copies both and never chooses between them.
     */
    private String framework;
    private byte[] frameworkBytes;
    private String frameworkVersion;
    private String v8LibraryPath;
    private String jsiSoDir;
    private boolean supportFalconJs;
    private String bizCode;
    private boolean useMemStrategy;
    /**
     * Created once per instance by this initialiser, so each built config owns its own handler
     * set; build() fills its public fields directly, and it is never null.
     */
    private CKHandlerManager.InitConfig envInitConfig = new CKHandlerManager.InitConfig();
    private String presetScript;
    /**
     * Two-element array {width, height} that is the same object the building Builder holds, not a
     * copy.
     */
    private int[] screenInfo;

    /**
     * Private, so configs only come from Builder.build().
     */
    private CubeInitConfig() {

    }

    public String getFramework() {
        return framework;
    }

    public byte[] getFrameworkBytes() {
        return frameworkBytes;
    }

    public String getPresetScript() {
        return presetScript;
    }

    /**
     * One of two setters on the built config itself; a Builder already seeded with fromConfig
     * keeps the old string, because it copied the reference at seeding time.
     */
    public void setPresetScript(String presetScript) {
        this.presetScript = presetScript;
    }

    /**
     * Replaces only the array reference; a Builder that supplied the old array keeps pointing at
     * the old one.
     */
    public void setFrameworkBytes(byte[] frameworkBytes) {
        this.frameworkBytes = frameworkBytes;
    }

    public String getV8LibraryPath() {
        return v8LibraryPath;
    }

    public String getJsiSoDir() {
        return jsiSoDir;
    }

    public String getJsFrameworkVersion() {
        CKLogUtil.i("init", "init config jsfm version is " + frameworkVersion);
        return "";
    }

    public boolean isSupportFalconJs() {
        return supportFalconJs;
    }

    public String getBizCode() {
        return bizCode;
    }

    public boolean isUseMemStrategy() {
        return useMemStrategy;
    }

    /**
     * Returns the live InitConfig, so a caller that changes its handler fields changes this
     * config.
     */
    public CKHandlerManager.InitConfig getEnvInitConfig() {
        return envInitConfig;
    }

    /**
     * Width at index 0 and height at index 1, as written by Builder.setScreenInfo; {0, 0} if that
     * was never called.
     */
    public int[] getScreenInfo() {
        return screenInfo;
    }

    /**
     * Mutable staging area for a CubeInitConfig. Every setter overwrites the previous value, so
     * calls can be chained in any order and only the last call for a field counts. Handlers and
     * strings that were never set stay null in the built config, and flags that were never set
     * stay false.
     */
    public static class Builder {
        private ICKRequestHandler requestHandler;
        private ICKStorageHandler storageHandler;
        private ICKNavigatorHandler navigatorHandler;
        private ICKUriRedirectHandler uriRedirectHandler;
        private ICKImageHandler imageLoaderHandler;
        private ICKExceptionHandler exceptionHandler;
        private ICKWebSocketHandler webSocketHandler;
        private ICKCompatibilityHandler compatibilityHandler;
        private ICKClassLoaderHandler classLoaderHandler;
        private ICKLogHandler logHandler;
        private ICKPerformanceHandler performanceHandler;
        private ICKJsApiHandler jsApiHandler;
        private ICKConfigHandler configHandler;
        private ICKEventListener eventListener;
        private ICKHaHandler haHandler;
        private ICKUCServiceHandler ucHandler;
        private ICKThemeModeHandler themeModeHandler;
        private ICKMapHandler mapHandler;
        private String framework;
        private byte[] frameworkBytes;
        private String v8LibraryPath;
        private String jsiSoDir;
        private String frameworkVersion;
        private boolean supportFalconJs;
        private String bizCode;
        private boolean useMemStrategy;
        private String presetScript;
        /**
         * Allocated once per Builder and written in place by setScreenInfo rather than replaced,
         * so every config built from this Builder shares this same array.
         */
        private int[] screenInfo = new int[2];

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

        public Builder setImageLoaderHandler(ICKImageHandler imageLoaderHandler) {
            this.imageLoaderHandler = imageLoaderHandler;
            return this;
        }

        public Builder setExceptionHandler(ICKExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setUriRedirectHandler(ICKUriRedirectHandler uriRedirectHandler) {
            this.uriRedirectHandler = uriRedirectHandler;
            return this;
        }

        public Builder setNavigatorHandler(ICKNavigatorHandler navigatorHandler) {
            this.navigatorHandler = navigatorHandler;
            return this;
        }

        public Builder setCompatibilityHandler(ICKCompatibilityHandler compatibilityHandler) {
            this.compatibilityHandler = compatibilityHandler;
            return this;
        }

        public Builder setClassLoaderHandler(ICKClassLoaderHandler classLoaderHandler) {
            this.classLoaderHandler = classLoaderHandler;
            return this;
        }

        public Builder setThemeModeHandler(ICKThemeModeHandler themeModeHandler) {
            this.themeModeHandler = themeModeHandler;
            return this;
        }

        public Builder setWebSocketHandler(ICKWebSocketHandler webSocketHandler) {
            this.webSocketHandler = webSocketHandler;
            return this;
        }

        public Builder setConfigHandler(ICKConfigHandler configHandler) {
            this.configHandler = configHandler;
            return this;
        }

        public Builder setFramework(String framework) {
            this.framework = framework;
            return this;
        }

        public Builder setPresetScript(String presetScript) {
            this.presetScript = presetScript;
            return this;
        }

        public Builder setFrameworkBytes(byte[] frameworkBytes) {
            this.frameworkBytes = frameworkBytes;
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

        public Builder setJsiSoDir(String jsiSoDir) {
            this.jsiSoDir = jsiSoDir;
            return this;
        }

        public Builder setPerformanceHandler(ICKPerformanceHandler performanceHandler) {
            this.performanceHandler = performanceHandler;
            return this;
        }

        /**
         * Stores into eventListener, which build() places in envInitConfig.eventListener.
         */
        public Builder setEventHandler(ICKEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }
        /**
         * Writes into the existing array instead of allocating a new one, so setScreenInfo(1080,
         * 1920) makes it {1080, 1920}. Because build() and fromConfig hand this same array around,
         * a later call also changes configs already built from this Builder, or the config it was
         * seeded from.
         */
        public Builder setScreenInfo(int width, int height) {
            this.screenInfo[0] = width;
            this.screenInfo[1] = height;
            return this;
        }

        public Builder setHaHandler(ICKHaHandler haHandler) {
            this.haHandler = haHandler;
            return this;
        }

        public Builder setUCHandler(ICKUCServiceHandler ucHandler) {
            this.ucHandler = ucHandler;
            return this;
        }

        public Builder setMapHandler(ICKMapHandler mapHandler) {
            this.mapHandler = mapHandler;
            return this;
        }

        public Builder setSupportFalconJs(boolean supportFalconJs){
            this.supportFalconJs = supportFalconJs;
            return this;
        }

        public Builder setBizCode(String bizCode){
            this.bizCode = bizCode;
            return this;
        }

        public Builder setUseMemStrategy(boolean useMemStrategy){
            this.useMemStrategy = useMemStrategy;
            return this;
        }

        /**
         * Seeds this Builder from an existing config so a few values can be overridden before
         * build(). Handlers, frameworkBytes and
         * screenInfo are taken by reference. A null config throws NullPointerException.
         */
        public Builder fromConfig(CubeInitConfig config) {
            this.requestHandler = config.envInitConfig.requestHandler;
            this.storageHandler = config.envInitConfig.storageHandler;
            this.navigatorHandler = config.envInitConfig.navigatorHandler;
            this.uriRedirectHandler = config.envInitConfig.uriRedirectHandler;
            this.imageLoaderHandler = config.envInitConfig.imageLoaderHandler;
            this.exceptionHandler = config.envInitConfig.exceptionHandler;
            this.webSocketHandler = config.envInitConfig.webSocketHandler;
            this.compatibilityHandler = config.envInitConfig.compatibilityHandler;
            this.classLoaderHandler = config.envInitConfig.classLoaderHandler;
            this.logHandler = config.envInitConfig.logHandler;
            this.jsApiHandler = config.envInitConfig.jsApiHandler;
            this.configHandler = config.envInitConfig.configHandler;
            this.performanceHandler = config.envInitConfig.performanceHandler;
            this.eventListener = config.envInitConfig.eventListener;
            this.haHandler = config.envInitConfig.haHandler;
            this.ucHandler = config.envInitConfig.ucHandler;
            this.themeModeHandler = config.envInitConfig.themeModeHandler;
            this.mapHandler = config.envInitConfig.mapHandler;
            this.framework = config.framework;
            this.frameworkBytes = config.frameworkBytes;
            this.frameworkVersion = config.frameworkVersion;
            this.v8LibraryPath = config.v8LibraryPath;
            // Replaces the Builder's own array with the source's, so a later setScreenInfo on this
            // Builder writes into the source config's screen size as well.
            this.screenInfo = config.screenInfo;
            this.jsiSoDir = config.jsiSoDir;
            this.supportFalconJs = config.supportFalconJs;
            this.bizCode = config.bizCode;
            this.useMemStrategy = config.useMemStrategy;
            this.presetScript = config.presetScript;
            return this;
        }

        /**
         * Creates a new config on each call, copying handler references into its envInitConfig and
         * the other values into its fields. Two calls give two configs with separate InitConfig
         * objects but the same screenInfo and frameworkBytes arrays.
         */
        public CubeInitConfig build() {
            CubeInitConfig rootConfig = new CubeInitConfig();
            rootConfig.envInitConfig.requestHandler = this.requestHandler;
            rootConfig.envInitConfig.storageHandler = this.storageHandler;
            rootConfig.envInitConfig.navigatorHandler = this.navigatorHandler;
            rootConfig.envInitConfig.uriRedirectHandler = this.uriRedirectHandler;
            rootConfig.envInitConfig.imageLoaderHandler = this.imageLoaderHandler;
            rootConfig.envInitConfig.exceptionHandler = this.exceptionHandler;
            rootConfig.envInitConfig.webSocketHandler = this.webSocketHandler;
            rootConfig.envInitConfig.compatibilityHandler = this.compatibilityHandler;
            rootConfig.envInitConfig.classLoaderHandler = this.classLoaderHandler;
            rootConfig.envInitConfig.logHandler = this.logHandler;
            rootConfig.envInitConfig.jsApiHandler = this.jsApiHandler;
            rootConfig.envInitConfig.configHandler = this.configHandler;
            rootConfig.envInitConfig.performanceHandler = this.performanceHandler;
            rootConfig.envInitConfig.eventListener = this.eventListener;
            rootConfig.envInitConfig.haHandler = this.haHandler;
            rootConfig.envInitConfig.ucHandler = this.ucHandler;
            rootConfig.envInitConfig.themeModeHandler = this.themeModeHandler;
            rootConfig.envInitConfig.mapHandler = this.mapHandler;
            // Strings and flags are copied as values here; only the arrays below stay shared with
            // this Builder.
            rootConfig.framework = this.framework;
            rootConfig.frameworkBytes = this.frameworkBytes;
            rootConfig.frameworkVersion = this.frameworkVersion;
            rootConfig.v8LibraryPath = this.v8LibraryPath;
            rootConfig.jsiSoDir = this.jsiSoDir;
            rootConfig.screenInfo = this.screenInfo;
            rootConfig.supportFalconJs = this.supportFalconJs;
            rootConfig.bizCode = this.bizCode;
            rootConfig.useMemStrategy = this.useMemStrategy;
            rootConfig.presetScript = this.presetScript;
            return rootConfig;
        }
    }
}
