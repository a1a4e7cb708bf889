/*
 * Provides the setup every engine shares. On construction it registers itself under a lazily
 * generated id in a static registry. It then initialises its handler manager from the config,
 * registers the built-in widget set and finally calls native init with that id. The component,
 * module and handler managers are per-engine fields reached through the getters, and the register
 * helpers feed widget and module descriptions into them. Static native hooks cover id generation,
 * cleanup, tracing and the view cache, and the Java wrappers around the trace hooks log failures
 * instead of throwing.
 */
package com.dalvebex.cube.cubebridge.api.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.CKComponentManager;
import com.dalvebex.cube.cubebridge.JSRuntime.CKFalconModuleManager;
import com.dalvebex.cube.cubebridge.JSRuntime.CKModuleManager;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKResult;
import com.dalvebex.cube.cubecore.common.emoji.CKEmotionUtil;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKComponentProxy;
import com.dalvebex.cube.cubecore.context.CKActivityLifecycle;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.WeakValueHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

public abstract class CKBaseEngine implements CKEngine {
    private CKHandlerManager mHandlerManager = new CKHandlerManager();
    private CKComponentManager mComponentManager = new CKComponentManager();
    private CKModuleManager mModuleManager = new CKFalconModuleManager();
    private String engineId;
    protected String bizCode;

    /**
     * Registry read by getEngine. Entries are added in the constructor under the engine id and are
     * never removed in this class.
     */
    private static Map<String,CKEngine> sEngines = Collections.synchronizedMap(new WeakValueHashMap());

    public static CKEngine getEngine(String engineId){
        // A null or empty id returns null without touching the map.
        if(TextUtils.isEmpty(engineId))return null;
        return sEngines.get(engineId);
    }

    public CKBaseEngine(CubeInitConfig config) {
        // getEngineId runs first here, so the native id exists before init. The engine is already
        // visible through getEngine before its setup finishes.
        sEngines.put(getEngineId(),this);
        // init is overridable and runs inside this constructor. An override therefore executes
        // before the subclass's own field initialisers and constructor body; for example,
        // CKFalconEngine's source and bridgeThreadId are still unset at that point.
        init(config);
    }

    protected void init(CubeInitConfig config){
        // A null config skips handler setup and leaves bizCode null, but the built-in widgets are
        // still registered.
        if(config!=null){
            mHandlerManager.init(config.getEnvInitConfig());
            bizCode = config.getBizCode();
        }

        Collection<CKWidgetInfo> coreInfos =  new LinkedList<>();
        coreInfos.add(new CKWidgetInfo("input", "com.dalvebex.cube.cubecore.component.widget.CKInputView",new String[]{"focus","setSelectionRange","blur"}, false));
        coreInfos.add(new CKWidgetInfo("slider", "com.dalvebex.cube.cubecore.component.slider.CKSlider"));
        coreInfos.add(new CKWidgetInfo("list", "com.dalvebex.cube.cubecore.component.list.view.CKPullComponent"));
        coreInfos.add(new CKWidgetInfo("waterfall", "com.dalvebex.cube.cubecore.component.recycler.view.CKRefreshLayout"));
        coreInfos.add(new CKWidgetInfo("external-canvas", "com.dalvebex.cube.cubecore.component.widget.canvas.CKCanvasComponentView"));
        // Empty tag. This info is also its own constructor, so the container view is built
        // directly rather than from the class name.
        coreInfos.add(new CKContainerViewInfo("","com.dalvebex.cube.cubecore.component.container.CKContainerView"));
        // Exactly one scroller implementation is registered under the tag, chosen by the factory
        // flag, and both choices expose the same three methods.
        if(CKComponentFactory.useNewScrollView()){
            coreInfos.add(new CKWidgetInfo("scroller", "com.dalvebex.cube.cubecore.component.widget.ScrollView.CKScrollView",new String[]{"scrollLeft","scrollTop","scrollToElement"}, false));
        }else{
            coreInfos.add(new CKWidgetInfo("scroller", "com.dalvebex.cube.cubecore.component.widget.CRScrollView",new String[]{"scrollLeft","scrollTop","scrollToElement"}, false));
        }

        registerComponentsToManager(coreInfos);
        CKActivityLifecycle.getInstance();
        // Runs last, after widget registration, with the same id that was stored in sEngines.
        init(getEngineId());
    }

    /**
     * Releases native state for this engine's id; the sEngines entry is left in place.
     */
    protected void clean(){
        clean(getEngineId());
    }

    @Override
    public CKHandlerManager getHandlerManager() {
        return this.mHandlerManager;
    }

    @Override
    public CKComponentManager getComponentManager() {
        return this.mComponentManager;
    }

    @Override
    public CKModuleManager getModuleManager() {
        return this.mModuleManager;
    }


    /**
     * A null collection registers nothing. Entries with an empty class name are logged and
     * skipped. Any Throwable from one entry is logged, so the remaining entries still register.
     * For each valid entry, the constructor is registered with the proxy before the holder is
     * added under its tag.
     */
    protected void registerComponentsToManager(Collection<CKWidgetInfo> infos){
        if(infos == null){
            infos = new ArrayList<>();
        }

        for(CKWidgetInfo info : infos){
            try {
                String tag =info.getTag();
                if(!TextUtils.isEmpty(info.getClassName())){
                    String className = info.getClassName();

                    CKLogUtil.i("init","registerComponent "+tag+" class "+ className);
                    CKComponentHolderImpl holder = new CKComponentHolderImpl(info.getClassName(), info.getMethods(), info.isWrapSize());
                    //Register constructor
                    CKComponentProxy.getInstance().initializeConstructor(className, info.getConstructor());
                    this.getComponentManager().registerComponent(tag,holder);
                }else {
                    CKLogUtil.e("register component tag " + tag + " error className is " + info.getClassName());
                }
            } catch (Throwable e) {
                CKLogUtil.e("registerComponents error ", e);
            }
        }
    }

    /**
     * Null or empty input returns early. Each model is handed field by field to the module
     * manager, and a non-null return counts as a successful registration.
     */
    protected void registerModulesToManager(Collection<CKModuleModel> moduleModels){
        if(moduleModels == null || moduleModels.isEmpty()){
            return;
        }

        JSONObject moduleMap = new JSONObject();
        for(CKModuleModel m : moduleModels){
            String type = m.type;
            String fullClsName = m.fullClsName;
            String[] methods = m.methods;
            boolean global = m.global;
            String delegateClsName = m.delegateClsName;
            if (this.getModuleManager().registerModule(type, fullClsName, delegateClsName, methods, global)!=null){
                moduleMap.put(type,methods);
            }
        }

    }

    /**
     * Emotions are stored under whatever engine id is passed, not necessarily this engine's id.
     */
    protected void registerEmotionMap(String engineId,Map<String, String> emotions){
        CKEmotionUtil.registerEmotion(engineId, emotions);
    }

    @Override
    public String getEngineId(){
        // The id is generated natively on first request and then cached. Because the constructor
        // calls this first, every later call returns that same value.
        if (engineId==null || engineId.isEmpty()) {
            engineId=generateId();
        }
        return engineId;
    }

    private static native String generateId();
    private static native void init(String engineId);

    private static native void clean(String engineId);

    /**
     * CKEngine trace
     */
    private static native void engineTraceNative(int type, boolean isFalconEngine, Object data);

    private static native void setEngineLoadLibsCostNative(long time);

    private static native void cleanAllViewCache();

    /**
     * A null type is ignored. Only Exception subclasses are caught and logged; Errors thrown by
     * the native call propagate.
     */
    public static void engineTrace(ICKPerformanceHandler.EngineTraceType type, boolean isFalconEngine, Object data) {
        if(type == null) {
            return;
        }

        try {
            engineTraceNative(type.getValue(), isFalconEngine, data);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKEngineTrace", "", e);
        }
    }

    /**
     * Exceptions from the native setter are logged rather than thrown.
     */
    public static void setEngineLoadLibsCost(long cost) {
        try{
            setEngineLoadLibsCostNative(cost);
        } catch (Exception e) {
            CKLogUtil.e("PLATFORM:CKEngineTrace", "", e);
        }
    }

    /**
     * Unlike the trace wrappers, this call has no catch, so native failures reach the caller.
     */
    public static void cleanViewCache() {
        cleanAllViewCache();
    }

    /**
     * Callback used by CKFalconEngine.createInstances. It receives the whole result list once a
     * batch is done, on the background creation thread.
     */
    interface InstanceCreateListener{
        void onCreateFinished(ArrayList<CKResult> results);
    }
}
