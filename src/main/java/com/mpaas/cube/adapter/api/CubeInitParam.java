/*
 * Holds the settings used to start the Cube component: whether to start the engine automatically,
 * the engine config, preset card modules and widgets, debug switches, handler and listener
 * objects, offline asset paths, signature-check values and a result callback. Each setter stores
 * its argument unchanged and returns this, so calls chain, for example
 * getDefault().setAutoInitCube(false).setLogHandler(h). Getters hand back the stored references
 * directly. Nothing here validates a value, unset object fields stay null, and getName reports the
 * fixed name under which the parent ComponentInitParam identifies this component.
 */
package com.mpaas.cube.adapter.api;

import com.dalvebex.cube.antcrystal.api.CExceptionListener;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.dalvebex.cube.antcrystal.api.CubeModuleModel;
import com.dalvebex.cube.antcrystal.api.CubeWidgetInfo;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.mpaas.core.ComponentInitParam;

import java.util.Collection;
import java.util.List;

/**
 * Cube模块初始化参数
 */
public class CubeInitParam extends ComponentInitParam {

    /**
     * Component name returned by getName for every instance.
     */
    public final static String NAME = "CUBE";
    /**
     * 是否在启动时自动初始化CubeEngine
     */
    private boolean autoInitCube = true;

    /**
     * CubeEngine的配置
     */
    private CubeEngineConfig cubeEngineConfig = null;

    /**
     * 需要加载的预置卡片模块
     */
    private Collection<CubeModuleModel> cubeModuleModels = null;

    /**
     * 需要加载的预置Widget卡片
     */
    private Collection<CubeWidgetInfo> cubeWidgetInfos = null;

    /**
     * 是否强制初始化CubeJS调试能力
     */
    private boolean forceInitCubeDebug = false;

    /**
     * 是否使用调试代码块预览监听
     */
    private boolean useDebugPreviewListener = true;

    /**
     * Optional engine handlers and exception listener; they start null and this class only stores
     * and returns them.
     */
    private ICKImageHandler imageHandler;
    private ICKConfigHandler configHandler;
    private ICKLogHandler logHandler;
    private CExceptionListener exceptionListener;

    /**
     * 离线容灾 asset
     */
    private String resourcePath;

    /**
     * 离线容灾 多个 asset
     */
    private List<String> resourcePaths;

    /**
     * Null by default, so code reading getCubeInitCallback has to allow for no callback being set.
     */
    private CubeInitParam.CubeInitCallback cubeInitCallback = null;

    /**
     * 验签公钥
     */
    private String signPublicKey = "";

    /**
     * 验签逻辑
     */
    private String signType = "no";

    /**
     * Returns a new instance on each call: autoInitCube and useDebugPreviewListener true,
     * forceInitCubeDebug false, and collections, handlers and paths null.
     */
    public static CubeInitParam getDefault() {
        return new CubeInitParam();
    }

    public boolean isAutoInitCube() {
        return this.autoInitCube;
    }

    /**
     * 设置是否自动初始化Cube
     *
     * @param autoInitCube 是否自动初始化Cube
     * @return 当前对象
     */
    public CubeInitParam setAutoInitCube(boolean autoInitCube) {
        this.autoInitCube = autoInitCube;
        return this;
    }

    public CubeEngineConfig getCubeEngineConfig() {
        return this.cubeEngineConfig;
    }

    public CubeInitParam setCubeEngineConfig(CubeEngineConfig cubeEngineConfig) {
        this.cubeEngineConfig = cubeEngineConfig;
        return this;
    }

    public Collection<CubeModuleModel> getCubeModuleModels() {
        return this.cubeModuleModels;
    }

    /**
     * Keeps the caller's collection itself, so later changes the caller makes to it show through
     * getCubeModuleModels; setCubeWidgetInfos and setResourcePaths behave the same way.
     */
    public CubeInitParam setCubeModuleModels(Collection<CubeModuleModel> cubeModuleModels) {
        this.cubeModuleModels = cubeModuleModels;
        return this;
    }

    public Collection<CubeWidgetInfo> getCubeWidgetInfos() {
        return this.cubeWidgetInfos;
    }

    public CubeInitParam setCubeWidgetInfos(Collection<CubeWidgetInfo> cubeWidgetInfos) {
        this.cubeWidgetInfos = cubeWidgetInfos;
        return this;
    }

    public boolean isForceInitCubeDebug() {
        return forceInitCubeDebug;
    }

    public CubeInitParam setForceInitCubeDebug(boolean forceInitCubeDebug) {
        this.forceInitCubeDebug = forceInitCubeDebug;
        return this;
    }

    public boolean isUseDebugPreviewListener() {
        return useDebugPreviewListener;
    }

    /**
     * Stored as given with no format or null check; setSignType is likewise unchecked.
     */
    public CubeInitParam setSignPublicKey(String signPublicKey) {
        this.signPublicKey = signPublicKey;
        return this;
    }

    public String getSignPublicKey() {
        return signPublicKey;
    }

    public CubeInitParam setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public CubeInitParam setUseDebugPreviewListener(boolean useDebugPreviewListener) {
        this.useDebugPreviewListener = useDebugPreviewListener;
        return this;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public CubeInitParam setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    public List<String> getResourcePaths() {
        return resourcePaths;
    }

    /**
     * Independent of the single resourcePath; both can be set at once and nothing here reconciles
     * them.
     */
    public CubeInitParam setResourcePaths(List<String> resourcePaths) {
        this.resourcePaths = resourcePaths;
        return this;
    }


    public CExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public CubeInitParam setExceptionListener(CExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        return this;
    }

    public ICKImageHandler getImageHandler() {
        return imageHandler;
    }

    public CubeInitParam setImageHandler(ICKImageHandler imageHandler) {
        this.imageHandler = imageHandler;
        return this;
    }

    public ICKConfigHandler getConfigHandler() {
        return configHandler;
    }

    public CubeInitParam setConfigHandler(ICKConfigHandler configHandler) {
        this.configHandler = configHandler;
        return this;
    }

    public ICKLogHandler getLogHandler() {
        return logHandler;
    }

    public CubeInitParam setLogHandler(ICKLogHandler logHandler) {
        this.logHandler = logHandler;
        return this;
    }

    public CubeInitCallback getCubeInitCallback() {
        return cubeInitCallback;
    }

    public CubeInitParam setCubeInitCallback(CubeInitCallback cubeInitCallback) {
        this.cubeInitCallback = cubeInitCallback;
        return this;
    }

    /**
     * Overrides the parent's name lookup with NAME.
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Two-method callback stored through setCubeInitCallback; this class never invokes either
     * method itself.
     */
    public interface CubeInitCallback {
        void onInit();
        void onError(Exception e);
    }

}
