/*
 * Runs the Falcon engine. It builds instances from templates, either synchronously or batched on a
 * lazily started background thread. It forwards widget events and size changes to native code,
 * using ids carried in the widget's ext map. Per-engine state includes the bridge thread id handed
 * to each instance config, custom unit ratios, a template memory cache, loaded fonts, and the last
 * scroll state, which drives switching the component factory between scrolling and idle. destroy
 * tears down the bridge thread, then the creation thread, then native state.
 */
package com.dalvebex.cube.cubebridge.api.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKFalconView;
import com.dalvebex.cube.cubecore.api.CKInstanceConfig;
import com.dalvebex.cube.cubecore.api.CKResult;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.cubecore.jni.CKContainerJNI;
import com.dalvebex.cube.cubecore.jni.CKFalconScene;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;
import com.dalvebex.cube.platform.api.CKFontManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKFalconEngine extends CKBaseEngine {

    private static String LogTag = "FalconEngine";

    /**
     * -1 means no dedicated bridge thread. A real id is picked only when multi-bridge threads are
     * enabled, and every instance config created later receives this value.
     */
    private long bridgeThreadId = -1L;
    private boolean useMemStrategy;
    private Handler instanceCreateHandler;
    private HandlerThread instanceCreateThread;
    private String source;
    /**
     * Starts idle; notifyScrollingState compares each incoming code against it so that repeated
     * codes are ignored.
     */
    private CKEngineAction.CKEngineActionCode scrollState = CKEngineAction.CKEngineActionCode.ActionCodeIdle;
    /**
     * Maps unit name to ratio and is exposed live through getCustomUnitRadio. Being a
     * ConcurrentHashMap, it rejects null keys, so the unit must be non-null.
     */
    private ConcurrentHashMap<String, Float> customUnitMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String,Object> jsTemplateMemoryCache = new ConcurrentHashMap();

    /**
     * Filled from font load callbacks in loadFontsR and returned as is by getCustomFonts.
     */
    private HashMap<String, CSFont> fontMap = new HashMap<>();

    public CKFalconEngine(String source, CubeInitConfig config) {
        super(config);
        this.source = source;
        if (CKConfigUtil.enableFalconMutilBridgeThread()) {
            bridgeThreadId =  CKThreadManager.randomBridgeThread();
        } else {
            bridgeThreadId = -1;
        }
        // Read only after super(config) returns, so this value is not available to anything init
        // does during construction.
        this.useMemStrategy = config.isUseMemStrategy();
    }

    /**
     * Null or zero-length input returns CKResultInvalidTemplate with "empty template". Otherwise
     * native meta parsing fills the result, and a parse exception becomes CKResultInvalidTemplate
     * carrying the exception message.
     */
    public static CKResult getMeta(byte[] input) {
        CKResult.Builder builder = new CKResult.Builder();

        if (input == null || input.length == 0) {
            builder.setResultCode(CKResult.CKResultCode.CKResultInvalidTemplate).setResultDesc("empty template");
            return builder.build();
        }

        try {
            builder.setResult(CKFalconScene.getMetaInfo(input));
            builder.setResultCode(CKResult.CKResultCode.CKResultOK);
        } catch (Exception e) {
            CKLogUtil.e("getMeta error, input:"+input.length);
            builder.setResultCode(CKResult.CKResultCode.CKResultInvalidTemplate).setResultDesc(e.getMessage());
        }

        return builder.build();
    }

    public static void sendEvent(Map<String,Object> widgetData,String eventName,Map<String, Object> arg) {
        if (widgetData == null) {
            CKLogUtil.ne(LogTag,10002, "custom event error. widgetData is nil","");
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            CKLogUtil.ne(LogTag,10002, "custom event error. eventName is nil","");
            return;
        }

        try {
            // The widget data must carry an "ext" map holding vNodeId and instanceId. A missing or
            // wrongly typed ext throws here; the exception is caught below, so the event is
            // dropped with only a log.
            Map<String,String> ext = (Map) widgetData.get("ext");
            String vNodeId = ext.get("vNodeId");
            String instanceId = ext.get("instanceId");

            CKContainerJNI.fireEvent(eventName, vNodeId, instanceId, arg, null, true);
        } catch (Throwable e) {
            CKLogUtil.e("fireEvent Error  ",e);
        }
    }

    public static void widgetSizeChanged(Map<String,Object> widgetData) {
        if (widgetData == null) {
            CKLogUtil.ne(LogTag,10003, "widget size changed error. widget data is nil","");
            return;
        }

        try {
            Map<String,String> ext = (Map) widgetData.get("ext");
            String vNodeId = ext.get("vNodeId");
            String instanceId = ext.get("instanceId");
            // Unlike sendEvent, missing ids are checked explicitly and reported with code 10003
            // before anything reaches native code.
            if (vNodeId == null || instanceId == null) {
                CKLogUtil.ne(LogTag,10003, "widget size changed error. nodeId or instanceId is nil","");
                return;
            }

            // The extra parameter is passed through untyped from the same widget data.
            CKContainerJNI.widgetSizeChanged(instanceId, vNodeId, widgetData.get("cube_change_size_extra_param"));
        } catch (Throwable e) {
            CKLogUtil.e("fireEvent Error  ",e);
        }
    }

    public CKResult setCustomUnit(String unit, float ratio) {
        CKLogUtil.i(this + " setCustomizedUnit " + unit + " - " + ratio);
        CKResult.Builder builder = new CKResult.Builder();
        int errorCode = 0;
        // Built-in unit names and the empty name are rejected. Both checks always run, and the
        // ratio check comes second, so setCustomUnit("px", 0) ends with errorCode -2 and reports
        // the bad ratio rather than the name.
        if ("px".equals(unit) || "rpx".equals(unit) || "vh".equals(unit) || "vw".equals(unit) || "%".equals(unit) || "".equals(unit)) {
            String detail = "unit:" + unit + ", ratio:" + ratio;
            CKLogUtil.ne(LogTag,10001, "register unit error. the same unit name", detail);
            errorCode = -1;
        }

        if (ratio <= 0) {
            String detail = "unit:" + unit + ", ratio:" + ratio;
            CKLogUtil.ne(LogTag,10001, "register unit error. invalid ratio", detail);
            errorCode = -2;
        }

        if (errorCode == -1) {
            builder.setResultCode(CKResult.CKResultCode.CKResultInvalidData).setResultDesc("不合法的单位注册" + unit);
        } else if (errorCode == -2) {
            builder.setResultCode(CKResult.CKResultCode.CKResultInvalidData).setResultDesc("不合法的换算比例 " + ratio);
        } else {
            // A valid unit overwrites any earlier ratio stored under the same name.
            customUnitMap.put(unit, ratio);
            builder.setResultCode(CKResult.CKResultCode.CKResultOK);
        }
        return builder.build();
    }

    /**
     * The multi-bridge flag is read again here, and it decides whether the thread picked in the
     * constructor is exited. quitSafely lets messages already due finish before the looper stops.
     * Clearing the handler means a later createInstances starts a fresh thread. clean() then
     * releases the native engine state.
     */
    public void destroy() {
        CKLogUtil.i(this + " destroy");
        if (CKConfigUtil.enableFalconMutilBridgeThread()) {
            CKThreadManager.exitBridgeThread(bridgeThreadId);
        }
        if (instanceCreateThread != null) {
            instanceCreateThread.quitSafely();
            instanceCreateThread = null;
            instanceCreateHandler = null;
        }
        clean();
    }

    @Override
    public void registerWidgets(Collection<CKWidgetInfo> info) {
        // The caller's widgets are registered first, then the global built-ins, and this happens
        // again on every call.
        registerComponentsToManager(info);
        //注册内置组件
        registerComponentsToManager(CKGlobalObjectManager.getGlobalWidgetInfos());
    }

    @Override
    public void registerModule(Collection<CKModuleModel> modules, Bundle options) {
        // options is not used. Global modules are registered after the caller's modules on each
        // call.
        registerModulesToManager(modules);
        registerModulesToManager(CKGlobalObjectManager.getGlobalModules());
    }

    @Override
    public void registerEmotions(Map<String, String> emotionMap) {
        // emotionMap must be non-null because it is logged through toString.
        CKLogUtil.i(this + " registerEmotions " + emotionMap.toString());
        registerEmotionMap(getEngineId(), emotionMap);
    }

    public CKView createView(Context context) {
        CKLogUtil.i(this + " createView ");
        return new CKFalconView(context, this);
    }

    /**
     * configs must be non-null: the log line tolerates null but the loop does not. Null configs
     * and configs without a Falcon template are skipped without adding a result, so the returned
     * list can be shorter than configs and positions need not line up. bundle is unused.
     */
    public ArrayList<CKResult> createInstancesSync(List<CKInstanceConfig> configs, Bundle bundle) {
        CKLogUtil.i(this + " createInstancesSync " + (configs == null ? " null config " : configs.size() + " configs"));
        ArrayList<CKResult> instances = new ArrayList<>();
        for (CKInstanceConfig config : configs) {
            if (config != null && config.getFalconTemplate() != null) {

                CKResult.CKResultCode code = null;
                CKFalconInstance instance = null;

                // A rejected template id yields CKResultErrorTemplateId with a null instance and
                // skips both creation and the crash markers.
                if (CKConfigUtil.checkTemplateId(config.getTemplateUniqeId())) {
                    code = CKResult.CKResultCode.CKResultErrorTemplateId;
                    CKResult.Builder builder = new CKResult.Builder();
                    builder.setResultCode(code).setResult(instance);
                    instances.add(builder.build());
                    continue;
                }

                // This onCrashInfo call, with 0, and the one below, with 1, bracket instance
                // construction for this template id.
                CKEventUtil.onCrashInfo("", "",config.getTemplateUniqeId(), 0);
                code = CKResult.CKResultCode.CKResultOK;
                CKResult.Builder builder = new CKResult.Builder();
                // Set on the config before the instance is built from it.
                config.setBridgeThreadId(bridgeThreadId);
                try {
                    instance = new CKFalconInstance(config, this, useMemStrategy);
                } catch (Exception e) {
                    CKLogUtil.e(this + " create instance fail!", e);
                    code = CKResult.CKResultCode.CKResultUnknownError;
                    builder.setResultDesc(e.getMessage());
                }
                // When the flag is on, an instance that reports itself invalid is dropped. The
                // result then becomes CKResultUnknownError with a null result.
                if (CKConfigUtil.enableFalconInstanceNull() && instance != null && !instance.isValid()) {
                    code = CKResult.CKResultCode.CKResultUnknownError;
                    instance = null;
                }
                CKEventUtil.onCrashInfo("", "",config.getTemplateUniqeId(), 1);
                builder.setResultCode(code).setResult(instance);
                instances.add(builder.build());
            }
        }
        return instances;
    }

    public void createInstances(List<CKInstanceConfig> configs, Bundle bundle, InstanceCreateListener listener) {
        CKLogUtil.i(this + " createInstancesASync " + (configs == null ? " null config " : configs.size() + " configs"));

        // bundle is not forwarded. With a null listener, postInstanceCreate logs an error and
        // nothing is created.
        postInstanceCreate(configs, listener);
    }

    public void notifyScrollingState(CKEngineAction.CKEngineActionCode code) {
        CKLogUtil.i(this + " notify " + code.name());
        // Repeating the current code does nothing. A non-idle code starts factory scrolling if it
        // is not already on. A switch to idle stops it and notifies CKPView for this engine. For
        // example, idle followed by a scroll code calls scrolling(); a second, different non-idle
        // code only updates scrollState.
        if (scrollState == code) {
            return;
        }
        if (code != CKEngineAction.CKEngineActionCode.ActionCodeIdle && !CKComponentFactory.isScrolling()) {
            CKComponentFactory.scrolling();
        } else if (code == CKEngineAction.CKEngineActionCode.ActionCodeIdle && CKComponentFactory.isScrolling()) {
            CKComponentFactory.stopped();
            CKPView.onFalconIdle(this);
        }
        scrollState = code;
    }

    public void notify(CKEngineAction action) {
        // Only the action's code is used.
        notifyScrollingState(action.actionCode);
    }

    private void postInstanceCreate(List<CKInstanceConfig> configs , InstanceCreateListener listener) {
        if (listener == null) {
            CKLogUtil.e("create batch instance async but got null listener, return ");
            return;
        }

        // The creation thread is created once per engine and reused. Batches therefore run one
        // after another in post order, and the listener is called on that background thread.
        if (instanceCreateHandler == null) {
            instanceCreateThread = new HandlerThread("instanceCreateThread");
            instanceCreateThread.start();
            instanceCreateHandler = new Handler(instanceCreateThread.getLooper());
        }
        instanceCreateHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<CKResult> results = createInstancesSync(configs, null);
                listener.onCreateFinished(results);
            }
        });
    }

    /**
     * Static variant. It skips names whose cached font is already available and does not record
     * results in any engine's fontMap. fonts must be non-null.
     */
    public static void loadFont(HashMap<String, String> fonts) {
        for (Map.Entry<String, String> entry : fonts.entrySet()) {
            final String fontName = entry.getKey();
            final String fontUrl = entry.getValue();
            // Entries with an empty name or URL are ignored.
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(fontUrl)) {
                final CSFont cached = CKFontManager.getFont(null, fontName);
                if (cached != null && cached.isAviable()) {
                    // 已经load过，忽略
                    continue;
                }

                CSFont font = new CSFont(fontName, fontUrl);
                CKFontManager.loadFont(ContextHolder.getApplicationContext(), font, null, new CKFontManager.LoadFontListener() {
                    @Override
                    public void onLoadFont(CSFont font) {
                        CKLogUtil.i("CKFalconEngine", "onLoadFont:"+font.getFamilyName()+"->"+font.getTypeface());
                    }
                });
            }
        }

    }

    /**
     * Instance variant. It loads every valid entry without the cache check and stores each loaded
     * font in fontMap from the callback. An exception for one entry is logged and the remaining
     * entries continue.
     */
    public void loadFontsR(HashMap<String, String> fonts) {
        for (Map.Entry<String, String> entry : fonts.entrySet()) {
            final String fontName = entry.getKey();
            final String fontUrl = entry.getValue();
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(fontUrl)) {
                try {
                    CSFont font = new CSFont(fontName, fontUrl);
                    CKFontManager.loadFontR(ContextHolder.getApplicationContext(), font, null, new CKFontManager.LoadFontListener() {
                        @Override
                        public void onLoadFont(CSFont font) {
                            CKLogUtil.i("CKFalconEngine", "onLoadFont:"+font.getFamilyName()+"->"+font.getTypeface());
                            fontMap.put(fontName,font);
                        }
                    });
                }catch (Throwable e){
                    CKLogUtil.e("CKFalconEngine", " loadFont error:"+e.getMessage());
                }

            }
        }

    }

    /**
     * Null-guarded entry point for loadFontsR.
     */
    public void loadFonts(HashMap<String, String> fonts) {
        if(fonts == null) {
            return;
        }

        loadFontsR(fonts);
    }

    @Override
    public HashMap<String, CSFont> getCustomFonts(){
        // Returns the field itself, so callers see fonts added later by load callbacks.
        return fontMap;
    }

    @Override
    public String toString() {
        String s = "";
        try {
            // Formats the source and the hash code in hex, for example "CKFalconEngine ( home ,
            // 1a2b3c) ". On a format error the empty string is returned.
            s = String.format("CKFalconEngine ( %s , %x) ", (source), hashCode());
        } catch (Exception e) {
            CKLogUtil.e("FalconEngine",e);
        }

        return s;
    }

    @Override
    public ENGINE_TYPE getEngineType() {
        // Falcon engines report TYPE_MINI.
        return ENGINE_TYPE.TYPE_MINI;
    }

    @Override
    public Map<String,Float> getCustomUnitRadio() {
        // Returns the live unit map, so later setCustomUnit calls are visible through this
        // reference.
        return this.customUnitMap;
    }

    public  Object getMemoryCache(String key) {
        return jsTemplateMemoryCache.get(key);
    }

    /**
     * A null value removes the key, since the concurrent map rejects null values. The key must be
     * non-null in either case.
     */
    public  void setMemoryCache(String key, Object value) {
       if(value != null) {
           jsTemplateMemoryCache.put(key,value);
       } else {
           jsTemplateMemoryCache.remove(key);
       }
    }

    /**
     * startT2 and endT2 both delegate to the CKFalconPageT2 singleton with the given tag.
     */
    public static void startT2(String tag) {
        CKFalconPageT2.instance().startPage(tag);
    }

    public static void endT2(String tag) {
        CKFalconPageT2.instance().endPage(tag);
    }
}
