/*
 * Holds the engine's startup settings (resource paths plus image, config, log and exception
 * handlers), filled either through setters or through the nested builder. `CubeEngine.init` reads
 * `resourcePath` and `resourcePaths` and merges them.
 */
package com.dalvebex.cube.antcrystal.api;

import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

import java.util.List;

public class CubeEngineConfig {
    /**
     * Single path, merged with `resourcePaths` at init; list entries equal to it are dropped
     * there.
     */
    private String resourcePath;
    private List<String> resourcePaths;
    private ICKImageHandler imageHandler;
    private ICKConfigHandler configHandler;
    private CExceptionListener exceptionListener;
    private ICKLogHandler logHandler;

    public String getResourcePath() {
        return resourcePath;
    }

    public List<String> getResourcePaths() {
        return resourcePaths;
    }

    public CExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public ICKImageHandler getImageHandler() {
        return imageHandler;
    }

    public ICKLogHandler getLogHandler() {
        return logHandler;
    }

    public ICKConfigHandler getConfigHandler() {
        return configHandler;
    }

    public void setConfigHandler(ICKConfigHandler configHandler) {
        this.configHandler = configHandler;
    }

    public void setImageHandler(ICKImageHandler imageHandler) {
        this.imageHandler = imageHandler;
    }

    public void setExceptionListener(CExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public void setLogHandler(ICKLogHandler logHandler) {
        this.logHandler = logHandler;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setResourcePaths(List<String> resourcePaths) {
        this.resourcePaths = resourcePaths;
    }

    /**
     * Chainable builder: each setter returns this, and `build` creates a fresh config from the
     * current values on every call.
     */
    public static class Builder {
        private String resourcePath;
        private List<String> resourcePaths;
        private ICKImageHandler imageHandler;
        private CExceptionListener exceptionListener;
        private ICKLogHandler logHandler;
        private ICKConfigHandler configHandler;

        public Builder setResourcePath(String resourcePath) {
            this.resourcePath = resourcePath;
            return this;
        }

        public Builder setResourcePaths(List<String> resourcePaths) {
            this.resourcePaths = resourcePaths;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler logHandler) {
            this.logHandler = logHandler;
            return this;
        }

        /**
         * Sets `imageHandler`, which the config reads back through `getImageHandler`.
         */
        public Builder setImageLoaderHandler(ICKImageHandler imageHandler) {
            this.imageHandler = imageHandler;
            return this;
        }

        /**
         * Fills `exceptionListener`, read back through `getExceptionListener`.
         */
        public Builder setExceptionHandler(CExceptionListener exceptionListener) {
            this.exceptionListener = exceptionListener;
            return this;
        }

        public Builder setConfigHandler(ICKConfigHandler handler) {
            this.configHandler = handler;
            return this;
        }

        /**
         * Copies field references only, so the resource path list and the handlers are shared with
         * the source config, not duplicated. `config` must be non-null.
         */
        public Builder fromConfig(CubeEngineConfig config) {
            this.resourcePath = config.resourcePath;
            this.resourcePaths = config.resourcePaths;
            this.imageHandler = config.imageHandler;
            this.exceptionListener = config.exceptionListener;
            this.logHandler = config.logHandler;
            this.configHandler = config.configHandler;
            return this;
        }

        /**
         * Each call returns a new config carrying references to the builder's current list and
         * handlers; changing the builder afterwards does not affect configs already built.
         */
        public CubeEngineConfig build() {
            CubeEngineConfig config = new CubeEngineConfig();
            config.resourcePath = resourcePath;
            config.resourcePaths = resourcePaths;
            config.imageHandler = imageHandler;
            config.exceptionListener = exceptionListener;
            config.logHandler = logHandler;
            config.configHandler = configHandler;
            return config;
        }
    }
}
