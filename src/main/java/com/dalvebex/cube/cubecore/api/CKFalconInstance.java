/*
 * Wraps one native-backed CKFalconScene as a card instance that can be measured, bound to a
 * CKFalconView, re-rendered with new data and torn down. The constructor reads the config, parses
 * the template metadata, builds the scene and a CKPageInstance keyed by the scene id, and may lay
 * out at once. renderView, refresh, update, replace, callComponent, the node queries and
 * notifyState either call the scene directly or, under the memory strategy, queue work through
 * runInOrderForLayout onto a per-instance worker looper, where each task is preceded by a reuse
 * layout. While the list scrolls, release() can destroy the scene and the next renderView rebuilds
 * it through initScene(true); recycle() is one-way. Scene events come back through eventHandler
 * into onEvent and are handed to the listener on the main thread. The state shared across these
 * paths is the isRecycled, isRelease and isJsDataDumped flags, the cached size, mRenderId, and the
 * data and env strings with their hashes.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.CKInstanceAction;
import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.jni.CKFalconScene;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.cubecore.proxy.CKFalconFuncProxyManager;
import com.dalvebex.cube.cubecore.thread.CKFalconHandlerThread;
import com.dalvebex.cube.cubecore.thread.CKFalconThreadManager;
import com.dalvebex.cube.cubecore.util.CKFalconFlashWhite;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;
import com.dalvebex.cube.platform.api.CKFalconFontManager;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.ICKHandlerLifeCircleListener;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKThemeModeHandler;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMemoryUtils;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKFalconInstance implements CKInstance {
    /**
     * One main-looper handler shared by every instance; callbacks from the worker looper or from
     * native threads are posted through it so listeners and views are touched on the main thread.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final String falconInstanceLogTag = "FalconInstance";
    /**
     * Process-wide cache of the "ck_falcon_t2_opt" switch; getEnableNewT2 fills it on first use
     * and sets hasReadEnableNewT2, so the config is read only once for all instances.
     */
    private static boolean enableNewT2 = false;
    private static boolean hasReadEnableNewT2 = false;
    /**
     * Raw template bytes given to every new scene; when the config has no unique id they also
     * supply one through Arrays.hashCode, and when the meta is empty they are parsed for it.
     */
    private byte[] template;
    private String data;
    private String env;
    /**
     * Data dumped out of the JS scene by release(); it starts empty, and once it is non-empty in
     * JS mode getData returns it in place of data and getEnv returns "{}".
     */
    private String fullData;
    private ICKEngine ickEngine;
    private JSONObject metaData;
    private String bizCode;
    private CKFalconScene scene;
    private int width;
    private int height;
    private CKFalconView view;

    /**
     * Result of the last layout: true only when initFalconLayout returned a positive value. It
     * stays true until the first layout runs, so a lazily loaded instance reports valid before it
     * has been measured.
     */
    private boolean valid = true;
    /**
     * Stays -1 until a worker thread is acquired, either in the constructor or on the first
     * runInOrderForLayout call.
     */
    private int threadId = -1;
    private long bridgeThreadId = -1;
    private String uniqueId;
    private boolean jsMode;
    private boolean immutable;
    private boolean actDebug;
    private boolean jsDebug;

    private CKFalconEventListener eventListener;
    private CKFalconStateListener stateListener;
    private Handler workHandler = null;
    private CKFalconHandlerThread ckFalconHandlerThread;
    private String name;
    private boolean useMemStrategy;
    /**
     * Becomes true only when a JS dump in release() returned non-empty data; nothing in this class
     * sets it back to false.
     */
    private boolean currentMemStrategy;
    private CKInstanceConfig instanceConfig;
    /**
     * Set only once, from the first scene's id, because initScene assigns it only while it is
     * empty. getId therefore keeps returning the same value after a reuse gives the scene a new
     * id, which keeps monitor and log keys stable.
     */
    private String instanceId;
    /**
     * One-way flag set by recycle(); once true, renderView, refresh, callComponent and the node
     * queries refuse to run.
     */
    private boolean isRecycled = false;
    /**
     * Set by release() when the scene is destroyed and cleared by initScene, so a released
     * instance becomes usable again once renderView rebuilds the scene.
     */
    private boolean isRelease = false;
    /**
     * Cleared when release() starts and set back to true only inside the JS dump callback. While
     * false, runInOrderForLayout sends its post through the native bridge thread before it reaches
     * workHandler.
     */
    private boolean isJsDataDumped = true;
    private String sceneCode;
    /**
     * Hash of the bound data; equals, needResetView and the forceSync decision in prepareView
     * compare it, together with bindEnvHash, against another instance or against the hashes a view
     * reports.
     */
    private int bindDataHash; // bind data hash
    private int bindEnvHash; // bind env hash
    /**
     * Encoded id of the latest render, built by encodeRenderId; it stays empty until the first
     * render, and configUseMemStrategy depends on that emptiness.
     */
    private String mRenderId = "";
    /**
     * First non-empty render id seen by onPreUpdateUI; only updates carrying this id trigger the
     * T2 on-screen check.
     */
    private String firstRenderId = null;
    private boolean mSupportDarkMode;
    private CKFalconFlashWhite flashWhiteItem = null;
    /**
     * Armed at the end of renderView and cleared the first time onPreUpdateUI sees an encoded
     * render id, so each render asks for at most one flash-white check.
     */
    private boolean isNeedInvokeCheckFlashWhite = false;
    /**
     * Handler that initScene installs on every new scene, so events from a rebuilt scene still
     * reach onEvent on this instance.
     */
    private CKScene.FalconEventHandler eventHandler = new CKScene.FalconEventHandler() {
        @Override
        public boolean handleEvent(String eventid, Map<String, Object> args) {
            return onEvent(eventid, args);
        }
    };
    private CKPageInstance pageInstance;
    CKPageInstance.UIContentChangeListener uiContentChangeListener;
    /**
     * Cached content size; it stays null until the first layout, and getSize fills it on demand.
     * Refresh callbacks, layout, measureHeight, setRootFrameSize and notifyFalconFrameChanged all
     * overwrite it.
     */
    private Rect size;
    private String pageId;
    /**
     * Last render id for which RenderFinished was committed; it keeps repeated UI updates for the
     * same render from committing the record twice.
     */
    private String invalidRenderId = "";

    /**
     * The order of steps matters here: the metadata must be parsed before initScene because jsMode
     * and immutable feed the scene constructor, and the scene must exist before the page instance,
     * which is keyed by scene.getId().
     */
    public CKFalconInstance(CKInstanceConfig config, ICKEngine engine, boolean memStrategy) {
        long startT = SystemClock.elapsedRealtime();
        float memBefore = CKMemoryUtils.getCurrentMemoryKBSize();
        useMemStrategy = memStrategy;
        instanceConfig = config;
        ickEngine = engine;
        bizCode = config.getBizType();
        template = config.getFalconTemplate();
        bridgeThreadId = config.getBridgeThreadId();
        data = config.getFalconData();
        fullData = "";
        env = config.getFalconLocalEnv();
        // Falls back to the hash of the template bytes when the config has no unique id; a null
        // template hashes to 0 under Arrays.hashCode.
        uniqueId = TextUtils.isEmpty(config.getTemplateUniqeId()) ? String.valueOf(Arrays.hashCode(template)) : config.getTemplateUniqeId();
        bindDataHash = config.getDataHash();
        bindEnvHash = config.getEnvHash();
        // Negative sizes clamp to 0; initScene treats 0 as "no constraint", and it skips the root
        // frame when both values are 0.
        width = Math.max(config.getWidth(), 0);
        height = Math.max(config.getHeight(), 0);
        // The global switch wins over everything else. When the switch is on, an explicit config
        // value is used; otherwise the theme handler decides, and if there is no handler
        // mSupportDarkMode keeps its default of false.
        if (!CKConfigUtil.getEnableDarkMode()) {
            mSupportDarkMode = false;
            CKLogUtil.i(falconInstanceLogTag, "dark_mode: global disable dark mode");
        } else {
            if (!config.hasSetSupportDarkMode()) {
                ICKThemeModeHandler themeModeHandler = CKHandlerManager.getInstance().getThemeModeHandler();
                if (themeModeHandler != null) {
                    mSupportDarkMode = themeModeHandler.isSupportDarkMode();
                }
                CKLogUtil.i(falconInstanceLogTag, " dark_mode：config has not set. mSupportDarkMode = " + mSupportDarkMode);
            } else {
                mSupportDarkMode = config.isSupportDarkMode();
                CKLogUtil.i(falconInstanceLogTag, " dark_mode：config has set. mSupportDarkMode = " + mSupportDarkMode);
            }
        }
        pageId = config.getPageid();
        currentMemStrategy = false;
        sceneCode = config.getSceneCode();
        if (data == null) {
            CKLogUtil.ne(falconInstanceLogTag, 20002, "card data is nil", "templateId:" + uniqueId);
        }
        if (template == null) {
            CKLogUtil.ne(falconInstanceLogTag, 20001, "card data is nil", "templateId:" + uniqueId);
        }
        String meta = config.getMeta();
        // Meta that is empty or exactly "{}" is replaced by the meta the scene reads out of the
        // template bytes.
        if (TextUtils.isEmpty(meta) || TextUtils.equals("{}", meta)) {
            CKLogUtil.e("CKFalconInstance", "create CKFalconInstance " + config.getTemplateUniqeId() + " with empty meta");
            meta = CKFalconScene.getMetaInfo(template);
        }
        metaData = JSONObject.parseObject(meta);
        // compilerType 1 selects JS mode. That mode changes how update merges data, how getData
        // and getEnv answer, and whether release() dumps data first.
        jsMode = (metaData.getIntValue("compilerType") == 1);
        immutable = metaData.getBooleanValue("immutable");
        jsDebug = metaData.getBooleanValue("__jsdebug");
        actDebug = metaData.getBooleanValue("__debug");
        name = config.getTemplateName();

        // The biz code's JS support is loaded before initScene, so it is in place when the JS-mode
        // scene is created.
        if (jsMode) {
            CKFalconFuncProxyManager.getInstance().loadFalconJs(bizCode);
        }
        // Under the memory strategy the worker thread is taken up front; otherwise
        // runInOrderForLayout acquires one lazily the first time it is needed.
        if (enableMemStrategy()) {
            ckFalconHandlerThread = CKFalconThreadManager.getInstance().acquireThread(this);
            threadId = ckFalconHandlerThread.getThreadId();
            workHandler = new Handler(ckFalconHandlerThread.getLooper());
        }
        initScene(false);
        CKFalconPageT2.instance().record(pageId, this.scene.getId(), instanceConfig.getTemplateUniqeId(), ickEngine.getEngineId(), CKFalconPageT2.CKFalconRecordType.CK_FALCON_T2_CREATE_START, startT);
        pageInstance = new CKPageInstance(instanceConfig.getmContext(), this.scene.getId());
        pageInstance.setBizCode(instanceConfig.getBizType());
        pageInstance.setTemplateId(instanceConfig.getTemplateUniqeId());
        pageInstance.setSupportJs(jsMode);
        pageInstance.setExtOption(instanceConfig.getExtOption());
        pageInstance.setTemplateName(instanceConfig.getTemplateName());
        pageInstance.setTemplateVersion(instanceConfig.getTemplateVersion());
        pageInstance.setUseMemStrategy(memStrategy);
        // Hides the view's placeholder as soon as the scene starts updating the UI, then hands the
        // update to onPreUpdateUI for render-finish, T2, state and flash-white bookkeeping.
        uiContentChangeListener = new CKPageInstance.UIContentChangeListener() {
            @Override
            public void onPreUpdateUI(String invalidRenderId, int renderType, int invalidRanges) {
                if (view != null) {
                    view.changePlaceHolderState(false);
                }
                CKFalconInstance.this.onPreUpdateUI(invalidRenderId, renderType, invalidRanges);
            }
        };
        pageInstance.setUIChangeListener(uiContentChangeListener);
        pageInstance.onCreate();
        // Copies the engine's custom fonts under this scene id; recycle and reuse later remove
        // them under the same id.
        loadFont(ickEngine, scene.getId(), instanceConfig.getFontInfos());
        long costT = 0;
        // A non-lazy instance lays out synchronously through getSize and reports both the time and
        // the memory delta of the whole construction; a lazy one defers layout until the first
        // getSize or queued task.
        if (!instanceConfig.isLazyLoad()) {
            size = getSize();
            costT = SystemClock.elapsedRealtime() - startT;
            float totalCost = CKMemoryUtils.getCurrentMemoryKBSize() - memBefore;

            Map<String, String> params = new HashMap<>();
            // Memory delta in KB, taken between the start of the constructor and the end of
            // layout, sent as a float string.
            params.put("memorySize", ((Float) totalCost).toString());
            if (sceneCode != null) {
                params.put("sceneCode", sceneCode);
            }
            CKMonitorUtil.applyPerformance(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconInstanceInit, "", getId(), params, costT);
        } else {
            costT = SystemClock.elapsedRealtime() - startT;
        }

        // Counts this scene as live for its biz code; release and recycle record the matching
        // decrement.
        CKFalconSceneRecorder.instance().record(scene.getId(), bizCode, true);
        CKLogUtil.fi(scene.getId(), falconInstanceLogTag, "CreateInstance", "biz:" + bizCode + ", templateId:" + config.getTemplateUniqeId() + " cost:" + costT + ", lazy:" + config.isLazyLoad() +
                ",width:" + config.getWidth() + ",height:" + config.getHeight() + ",js:" + (jsMode ? "true" : "false") + " ,mem:" + useMemStrategy);
    }

    /**
     * Builds a fresh native scene on every call and clears isRelease. On reuse the old scene id is
     * captured first, so its fonts can be removed and the page instance moved to the new id.
     */
    private void initScene(boolean isReuse) {
        isRelease = false;
        String oldSceneId = scene == null ? "" : scene.getId();
        scene = new CKFalconScene(null, this, ickEngine.getEngineId(), 1, CKView.APP_MODE_TPL, jsMode, immutable,
                ickEngine.getCustomUnitRadio(), "",
                bridgeThreadId, bizCode, uniqueId, name, mSupportDarkMode);
        // Height 0 becomes Integer.MAX_VALUE, meaning unbounded height. For example, width 300 and
        // height 0 give a root frame of RectF(0, 0, 300, MAX_VALUE); when both are 0, no root
        // frame is set at all.
        if (width > 0 || height > 0)
            scene.setRootFrame(new RectF(0, 0, width, height == 0 ? Integer.MAX_VALUE : height));
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = scene.getId();
        }
        scene.setEngine(ickEngine);
        scene.setMiniEventHandler(eventHandler);
        // A reused scene is a new scene object, so it is recorded as a new live scene, gets the
        // fonts again under its new id, and the page instance is told the new id.
        if (isReuse) {
            CKLogUtil.i("CKFalconInstance", "reusing SceneId=" + scene.getId() + " id=" + getId() + " oldSceneId=" + oldSceneId);
            CKFalconSceneRecorder.instance().record(scene.getId(), bizCode, true);
            CKFalconFontManager.getInstance().removeFont(oldSceneId);
            loadFont(ickEngine, scene.getId(), instanceConfig.getFontInfos());
            if (pageInstance != null) {
                pageInstance.onReuse(scene.getId());
            } else {
                CKLogUtil.w("CKFalconInstance", "reusing pageInstance null. SceneId=" + scene.getId() + " id=" + getId() + " oldSceneId=" + oldSceneId);
            }
        }
    }

    /**
     * Registers the engine's custom fonts under sceneId when the engine has any. Failures from the
     * font manager are logged rather than thrown, so font problems never stop instance creation or
     * reuse.
     */
    private void loadFont(ICKEngine engine, String sceneId, HashMap<String, String> fontInfos) {
        HashMap<String, CSFont> fonts = null;
        if (engine != null) {
            fonts = engine.getCustomFonts();
        }
        if (fonts != null) {
            try {
                CKFalconFontManager.getInstance().setFonts(sceneId, fonts);
            } catch (Throwable e) {
                CKLogUtil.e("CKFalconInstance", " loadFont error:" + e.getMessage());
            }
        }
    }

    public CKFalconScene getScene() {
        return this.scene;
    }

    public CKPageInstance getPageInstance() {
        return pageInstance;
    }

    public interface OnRefreshListener {
        void onRefreshFinish(CKResult result);

        void onUpdateFinish(CKResult result);

        void onReplaceFinish(CKResult result);
    }

    public JSONObject getMetaData() {
        return metaData;
    }

    public boolean getCurrentMemStrategy() {
        return this.currentMemStrategy;
    }

    /**
     * Shallow-merges the top-level keys of newData over originData, stores the merged JSON as the
     * new data or env with its hash, and returns the scene's diff between the merged string and
     * the previous value. For example, origin {"a":1,"b":2} with new {"b":3} is stored as
     * {"a":1,"b":3}. Empty or "{}" input returns "" and stores nothing; any exception is logged,
     * and "" is returned unless the diff was already computed.
     */
    private String getDiffData(String newData, String originData, boolean isEnv) {
        if (TextUtils.isEmpty(newData) || TextUtils.equals("{}", newData)) {
            CKLogUtil.i("CKFalconInstance", "merge data origin data is null, type:" + (isEnv ? "env" : "data"));
            return "";
        }
        String data = "";
        try {
            JSONObject newJsonObject = JSONObject.parseObject(newData);
            JSONObject oriJsonObject = JSONObject.parseObject(originData);
            // The maps come from freshly parsed objects, so writing into originObjects changes
            // only this merge and not the stored strings, until they are replaced below.
            Map<String, Object> newObjects = newJsonObject.getInnerMap();
            Map<String, Object> originObjects = oriJsonObject.getInnerMap();
            for (Map.Entry<String, Object> item : newObjects.entrySet()) {
                originObjects.put(item.getKey(), item.getValue());
            }
            String mergedData = JSONObject.toJSONString(originObjects);
            data = scene.getJsonDiffString(mergedData, isEnv ? env : this.data);
            if (isEnv) {
                env = mergedData;
                bindEnvHash = mergedData == null ? 0 : mergedData.hashCode();
            } else {
                this.data = mergedData;
                bindDataHash = mergedData == null ? 0 : mergedData.hashCode();
            }
        } catch (Throwable t) {
            CKLogUtil.e("CKFalconInstance", " merge data error:" + t.getMessage() + " type:" + (isEnv ? "env" : "data"));
        }
        return data;
    }

    /**
     * Runs on whichever thread refreshImpl chose. The callback the scene returns always updates
     * size. For every type except UPDATE it also commits the new data, env and hashes; update()
     * has already stored its merged values through getDiffData, in non-JS mode. The callback picks
     * the listener method from the eventType the scene reports, not from the type that was
     * requested.
     */
    private void refreshInner(final String newData, final String newEnv, final int dataHash, final int envHash
            , final OnRefreshListener refreshListener, CKFalconScene scene, final REFRESH_TYPE type) {
        CKScene.OnRefreshListener onRefreshListener = new CKScene.OnRefreshListener() {
            @Override
            public void onRefreshFinish(int result, String datas, float width, float height, int eventType) {
                size = new Rect(0, 0, (int) width, (int) height);
                if (type != REFRESH_TYPE.UPDATE) {
                    CKFalconInstance.this.data = newData;
                    CKFalconInstance.this.env = newEnv;
                    CKFalconInstance.this.bindDataHash = dataHash;
                    CKFalconInstance.this.bindEnvHash = envHash;
                }
                if (refreshListener == null)
                    return;

                CKResult refreshResult = new CKResult.Builder()
                        .setResult(datas)
                        .setResultCode(0 == result ? CKResult.CKResultCode.CKResultOK : CKResult.CKResultCode.CKResultUnknownError)
                        .build();
                if (eventType == REFRESH_TYPE.REFRESH.getValue()) {
                    refreshListener.onRefreshFinish(refreshResult);
                } else if (eventType == REFRESH_TYPE.UPDATE.getValue()) {
                    refreshListener.onUpdateFinish(refreshResult);
                } else {
                    refreshListener.onReplaceFinish(refreshResult);
                }
            }
        };
        // UPDATE also passes the current data and env so the scene can apply the update against
        // them; REFRESH and REPLACE hand over only the new values and the type.
        if (type == REFRESH_TYPE.UPDATE) {
            scene.updateFalconLayout(newData, newEnv, data, env, onRefreshListener);
        } else {
            scene.refreshFalconLayout(this, newData, newEnv, onRefreshListener, type);
        }
    }

    /**
     * Validates, normalises and then runs or queues a refresh of any type. When both inputs are
     * empty, or when the instance is recycled or released, the listener gets an unknown-error
     * result through the method that matches the type, and nothing reaches the scene.
     */
    private void refreshImpl(String newData, String newEnv, int dataHash, int envHash
            , final OnRefreshListener refreshListener, final REFRESH_TYPE type) {
        if (TextUtils.isEmpty(newData) && TextUtils.isEmpty(newEnv)) {
            if (refreshListener != null) {
                CKResult refreshResult = new CKResult.Builder()
                        .setResult(data)
                        .setResultCode(CKResult.CKResultCode.CKResultUnknownError)
                        .build();
                if (type == REFRESH_TYPE.REPLACE) {
                    refreshListener.onReplaceFinish(refreshResult);
                } else if (type == REFRESH_TYPE.UPDATE) {
                    refreshListener.onUpdateFinish(refreshResult);
                } else {
                    refreshListener.onRefreshFinish(refreshResult);
                }
            }
            return;
        }
        // An empty newData is an error for REFRESH and REPLACE. For UPDATE it is allowed as an
        // env-only update, with newData "" and dataHash 0.
        if (TextUtils.isEmpty(newData)) {
            if (type != REFRESH_TYPE.UPDATE) {
                if (refreshListener != null) {
                    CKResult refreshResult = new CKResult.Builder()
                            .setResult(newData)
                            .setResultCode(CKResult.CKResultCode.CKResultUnknownError)
                            .build();
                    if (type == REFRESH_TYPE.REPLACE) {
                        refreshListener.onReplaceFinish(refreshResult);
                    } else {
                        refreshListener.onRefreshFinish(refreshResult);
                    }
                }
                return;
            }
            dataHash = 0;
            newData = "";
        }
        // A missing env becomes "" for UPDATE and "{}" otherwise, and its hash is recomputed from
        // that string, so the hash the caller passed is dropped.
        if (TextUtils.isEmpty(newEnv)) {
            newEnv = type == REFRESH_TYPE.UPDATE ? "" : "{}";
            envHash = newEnv.hashCode();
        }
        if (isRecycled || isRelease) {
            if (refreshListener != null) {
                CKResult refreshResult = new CKResult.Builder()
                        .setResult(newData)
                        .setResultCode(CKResult.CKResultCode.CKResultUnknownError)
                        .build();
                if (type == REFRESH_TYPE.REPLACE) {
                    refreshListener.onReplaceFinish(refreshResult);
                } else if (type == REFRESH_TYPE.UPDATE) {
                    refreshListener.onUpdateFinish(refreshResult);
                } else {
                    refreshListener.onRefreshFinish(refreshResult);
                }
            }
            return;
        }
        CKLogUtil.i("CKFalconInstance", "refreshImpl sceneId:" + (scene != null ? scene.getId() : "") + " id:" + getId() + " type:" + type);
        // The queued task reads CKFalconInstance.this.scene when it runs, so after a reuse it
        // targets the rebuilt scene rather than the one current at queue time.
        if (enableMemStrategy()) {
            final String finalData = newData;
            final String finalEnv = newEnv;
            final int finalDHash = dataHash;
            final int finalEHash = envHash;
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    refreshInner(finalData, finalEnv, finalDHash, finalEHash, refreshListener, CKFalconInstance.this.scene, type);
                }
            });
        } else {
            refreshInner(newData, newEnv, dataHash, envHash, refreshListener, scene, type);
        }
    }

    public void replace(final String newData, final String newEnv, final int dataHash, final int envHash
            , final OnRefreshListener refreshListener) {
        refreshImpl(newData, newEnv, dataHash, envHash, refreshListener, REFRESH_TYPE.REPLACE);
    }

    /**
     * In non-JS mode the inputs are replaced by diffs against the stored data and env, and the
     * hashes are taken from those diff strings; an empty diff hashes to 0. In JS mode the raw
     * strings and the caller's hashes go through unchanged.
     */
    public void update(final String newData, final String newEnv, final int dataHash, final int envHash
            , final OnRefreshListener refreshListener) {
        String finalData = newData;
        String finalEnv = newEnv;
        int dHash = dataHash;
        int eHash = envHash;
        if (!jsMode) {
            finalData = getDiffData(newData, data, false);
            finalEnv = getDiffData(newEnv, env, true);
            dHash = finalData.hashCode();
            eHash = finalEnv.hashCode();
        }
        refreshImpl(finalData, finalEnv, dHash, eHash, refreshListener, REFRESH_TYPE.UPDATE);
    }

    public void refresh(final String newData, final String newEnv, final int dataHash, final int envHash
            , final OnRefreshListener refreshListener) {
        refreshImpl(newData, newEnv, dataHash, envHash, refreshListener, REFRESH_TYPE.REFRESH);
    }

    /**
     * Empty inputs become "{}" and the hashes are computed from the final strings, so this
     * overload never fails refreshImpl's empty-data check.
     */
    @Deprecated
    public void refresh(String newData, String newEnv, OnRefreshListener refreshListener) {
        String finalData = newData;
        String finalEnv = newEnv;
        if (TextUtils.isEmpty(newData)) {
            finalData = "{}";
        }
        if (TextUtils.isEmpty(newEnv)) {
            finalEnv = "{}";
        }
        refresh(finalData, finalEnv, finalData.hashCode(), finalEnv.hashCode(), refreshListener);
    }

    @Deprecated
    public void refreshData(String newData, OnRefreshListener refreshListener) {
        refresh(newData, null, refreshListener);
    }

    /**
     * The view is linked first, then the page instance moves to the view's context, and only then
     * is the scene attached, so the scene draws into a view that already knows this instance.
     */
    private void bind(CKView bindView) {
        view = (CKFalconView) bindView;
        view.bindInstance(this);
        if (pageInstance != null) {
            pageInstance.setContext(view.getContext());
        } else {
            CKLogUtil.e(falconInstanceLogTag, "bind err. pageinstance null");
        }
        scene.attachView(view, scene.getId());
    }

    /**
     * Ignores any view that is not the one currently bound. The view's components are reset before
     * the scene detaches; lazyDetach is passed through to the scene.
     */
    private void unbind(CKView currentView, boolean lazyDetach) {
        if (currentView != view)
            return;
        view.bindInstance(null);
        resetView(currentView);
        view = null;
        scene.detachView(scene.getId(), lazyDetach);
    }

    /**
     * Called from the scene, possibly off the main thread. In that case the same call is re-posted
     * to the main thread and false is returned at once, so the listener's answer never reaches the
     * scene. It returns false when there is no listener or the event name is empty.
     */
    protected boolean onEvent(final String eventName, Map<String, Object> elementParams) {
        if (eventListener != null && !TextUtils.isEmpty(eventName)) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                sMainHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                onEvent(eventName, elementParams);
                            }
                        }
                );
                return false;
            }
            // The private ckPrivate* keys are removed from elementParams, so the listener sees
            // only the public parameters, while element id, ref, binding, attributes, node id,
            // frame and log flags travel on the event and node.
            String elementId = (String) elementParams.remove("ckPrivateEventKeyId");
            String elementRef = (String) elementParams.remove("ckPrivateEventKeyRef");
            String dataBinding = (String) elementParams.remove("ckPrivateEventKeyData");
            Object attributes = elementParams.remove("ckPrivateEventKeyAttr");
            String nodeId = (String) elementParams.remove("ckPrivateEventKeyNodeId");
            Object rect = elementParams.remove("ckPrivateEventKeyAbsoluteFrame");
            String jsfmVersion = (String) elementParams.remove("ckPrivateEventKeyJSFMVersion");
            Boolean jsEventLog = (Boolean) elementParams.remove("ckPrivateJsEventLog");
            CKNode node = new CKNode();
            if (attributes instanceof Map) {
                node.setAttributes((Map) attributes);
            }
            // Converts the absolute frame from x, y, width and height into edges. For example,
            // x=10, y=20, width=100, height=50 gives the rect (10, 20, 110, 70); missing keys
            // count as 0.
            if (rect instanceof Map) {
                Map temp = (Map) rect;
                RectF f = new RectF();
                f.left = CKComponentUtils.getFloatValue("x", 0f, temp);
                f.top = CKComponentUtils.getFloatValue("y", 0f, temp);
                f.right = f.left + CKComponentUtils.getFloatValue("width", 0f, temp);
                f.bottom = f.top + CKComponentUtils.getFloatValue("height", 0f, temp);
                node.setRect(f);
            }
            node.setNodeId(nodeId);
            CKFalconEvent falconEvent = new CKFalconEvent(elementRef, elementId, eventName, dataBinding, elementParams, node, this);
            boolean logOnly = false;
            try {
                long start = System.currentTimeMillis();
                // Version "falconV1.0" logs the event and then still dispatches it. Otherwise a
                // true ckPrivateJsEventLog makes the event log-only, and onEvent then returns true
                // without calling the listener's onEvent.
                if ("falconV1.0".equalsIgnoreCase(jsfmVersion)) {
                    eventListener.onEventLog(falconEvent, this);
                    logOnly = false;
                } else if (jsEventLog != null && jsEventLog) {
                    logOnly = true;
                    eventListener.onEventLog(falconEvent, this);
                }
                long cost = System.currentTimeMillis() - start;
                if (cost > 10) {
                    CKLogUtil.i("CKFalconInstance", "eventListen onEventLog " + eventName + " cost:" + cost);
                }
            } catch (Throwable t) {
                CKLogUtil.e("CKFalconInstance", eventName + "," + t.getMessage());
            }
            if (logOnly) {
                return true;
            }
            // A throwing listener is logged and the event still counts as handled: true is
            // returned.
            try {
                return eventListener.onEvent(falconEvent, this);
            } catch (Throwable t) {
                CKLogUtil.e("CKFalconInstance", eventName + "," + t.getMessage());
            }
            return true;
        }
        return false;
    }

    public void setEventListener(CKFalconEventListener listener) {
        this.eventListener = listener;
    }

    public void setStateListener(CKFalconStateListener listener) {
        this.stateListener = listener;
    }

    public enum CKFalconState {
        CKFalconStateRenderFinish
    }

    public interface CKFalconStateListener {
        String RENDER_TYPE_RENDER = "0";
        String RENDER_TYPE_IMAGE = "1";

        void onRenderState(CKFalconState state, String key, Map<String, String> extra);
    }

    public interface CKFalconEventListener {
        void onEventLog(CKFalconEvent event, CKInstance instance);

        boolean onEvent(CKFalconEvent event, CKInstance instance);

        void onLayout(Rect frame, CKInstance instance);

    }

    /**
     * Resets a component view, or clears the canvas of a container view, then recurses only into
     * children that are themselves ViewGroups; leaf children are visited only as the root of a
     * call.
     */
    private void resetView(View view) {
        if (view == null)
            return;
        if (view instanceof ICKComponentProtocol) {
            if (view instanceof CKContainerView) {
                ((CKContainerView) view).clearCanvas();
            } else {
                ((ICKComponentProtocol) view).reset();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup)
                    resetView(childView);
            }
        }
    }

    /**
     * Separator between the timestamp prefix and the caller's render id; decodeRenderId and the
     * flash-white check both look for it.
     */
    static final String RID_FALG = "_CKRID_";

    /**
     * Prefixes the caller's id with the current millisecond count and the separator. For renderId
     * "abc" the result is that count, then "_CKRID_", then "abc", so each render gets a distinct
     * id even when the caller reuses "abc" or passes "".
     */
    private String encodeRenderId(String renderId) {
        return System.currentTimeMillis() + RID_FALG + renderId;
    }

    /**
     * Empty input gives "", input without the separator is returned unchanged, and a separator at
     * the very end gives "". Otherwise the text after the first separator is returned:
     * "123_CKRID_abc" decodes to "abc".
     */
    private String decodeRenderId(String renderIdEncode) {
        String renderId = "";
        try {
            if (TextUtils.isEmpty(renderIdEncode)) {
                return renderId;
            }
            int pos = renderIdEncode.indexOf(RID_FALG);
            if (pos < 0) {
                return renderIdEncode;
            }
            int position = pos + RID_FALG.length();
            if (position >= renderIdEncode.length()) {
                return renderId;
            }
            renderId = renderIdEncode.substring(pos + RID_FALG.length());
        } catch (Exception e) {
            CKLogUtil.e("CKFalconInstance", "renderId error:" + renderIdEncode + " sceneId " + (scene == null ? "" : scene.getId()));
        }
        return renderId;
    }

    @Override
    public void renderView(CKView bindView, String renderId) {
        this.renderView(bindView, null, renderId);
    }

    @Override
    public Object callJsFunction(String method, Object... args) {
        return this.callJsFunction(method, null, args);
    }

    @Override
    public Object callJsFunction(final String method, final CKScene.OnJsFunctionListener listener, final Object... args) {
        if (method == null) {
            CKLogUtil.ne(instanceId, 20006, "call js function error. method is null", "");
            return null;
        }

        final CKScene.OnJsFunctionListener finalListener;
        if (listener != null) {
            finalListener = new CKScene.OnJsFunctionListener() {
                @Override
                public void onJsFunctionCallback(final Object result) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJsFunctionCallback(result);
                        }
                    });
                }
            };
        } else {
            finalListener = null;
        }
        if (enableMemStrategy()) {
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    scene.callJsFunction(method, finalListener, args);
                }
            });
        } else {
            scene.callJsFunction(method, finalListener, args);
        }
        return null;
    }

    /**
     * Starts the three render monitor records and moves the target view over to this instance. It
     * returns true when the view was last filled by a different instance whose data and env hashes
     * equal ours, which makes the coming render synchronous so the same content is redrawn at
     * once.
     */
    private boolean prepareView(CKView bindView, Drawable placeHolder, String renderId) {
        CKFalconView falconView = (CKFalconView) bindView;
        CKFalconInstance lastInstance = (CKFalconInstance) falconView.getBindInstance();
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconRenderTime, getId());
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconRenderFinished, getId());
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconPV, getId());
        boolean forceSync = false;
        // Re-rendering into the view that is already bound skips all rebinding and just hides the
        // placeholder.
        if (view != bindView) {
            if (bindView.isAttachedWindow()) {
                CKLogUtil.e(falconInstanceLogTag, "renderView attached view:" + (scene == null ? "" : scene.getId()) + "," + getId());
            }
            if (view != null) {
                unbind(view, false);
            }
            // The view's previous owner is detached lazily and its child views are cleared. Under
            // the memory strategy that owner is also released, which destroys its scene only while
            // the list is scrolling.
            if (lastInstance != null) {
                lastInstance.unbind(bindView, true);
                falconView.cleanViews();
                if (enableMemStrategy())
                    lastInstance.release();
                forceSync = (this != lastInstance) && (getBindDataHash() == falconView.getDataHash()) && (getBindEnvHash() == falconView.getEnvHash());
            }

            // needResetView must run before bind(), because bind makes this instance the view's
            // owner and would then always yield false. The placeholder is shown only when the
            // view's old content does not match our hashes.
            boolean mightNeedReset = needResetView(falconView);
            bind(bindView);
            view.setPlaceHolderDrawable(placeHolder);
            if (mightNeedReset) {
                view.changePlaceHolderState(true);
            } else {
                view.changePlaceHolderState(false);
            }
        } else {
            view.setPlaceHolderDrawable(placeHolder);
            view.changePlaceHolderState(false);
        }
        return forceSync;
    }

    /**
     * Any exception is caught and logged, after which flash-white detection is prepared and armed.
     * The early returns for a wrong view type or a recycled instance skip that step; a null
     * bindView fails the instanceof test and also returns early.
     */
    @Override
    public void renderView(CKView bindView, Drawable placeHolder, final String renderId) {
        try {
            CKFalconPageT2.instance().record(pageId, scene.getId(), instanceConfig.getTemplateUniqeId(), ickEngine.getEngineId(), CKFalconPageT2.CKFalconRecordType.CK_FALCON_T2_RENDER_START, 0);
            if (!(bindView instanceof CKFalconView)) {
                CKLogUtil.e("Falcon render view got a wrong type " + bindView + " sceneId " + (scene != null ? scene.getId() : ""));
                return;
            }
            if (isRecycled) {
                CKLogUtil.e("Falcon render view destroyed  sceneId " + (scene != null ? scene.getId() : ""));
                return;
            }
            if (enableMemStrategy()) {
                // A released instance first gets a new scene. Its render is then queued, so the
                // reuse layout in runInOrderForLayout runs between beforeRun, which raises the
                // sync flag, and run, which stores the new mRenderId and clears the flag.
                if (isRelease) {
                    initScene(true);
                    CKLogUtil.i(this + "render relesed instance " + renderId + " sceneId " + (scene != null ? scene.getId() : "") + " attachedView:" + (bindView == null ? "0" : (bindView.hashCode() + "_" + bindView.getPageInstanceId())) + " curView:" + (view == null ? "0" : view.hashCode()));
                    final boolean forceSync = prepareView(bindView, placeHolder, renderId);
                    runInOrderForLayout(new LayoutRunnable() {
                        @Override
                        public void beforeRun() {
                            super.beforeRun();
                            CKComponentFactory.setForeSync(forceSync);
                        }

                        @Override
                        public void run() {
                            mRenderId = encodeRenderId(renderId);
                            CKComponentFactory.setForeSync(false);
                            Map<String, String> params = new HashMap<>();
                            params.put("sync", CKComponentFactory.isScrolling() ? "0" : "1");
                            if (sceneCode != null) {
                                params.put("sceneCode", sceneCode);
                            }
                            CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconRenderTime, "", getId(), params);
                            CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconPV, "", getId(), params);
                        }
                    });
                } else {
                    CKLogUtil.i(this + "render instance " + renderId + " sceneId " + (scene != null ? scene.getId() : "") + " attachedView:" + (bindView == null ? "0" : (bindView.hashCode() + "_" + bindView.getPageInstanceId())) + " curView:" + (view == null ? "0" : view.hashCode()));
                    // A live instance under the memory strategy still renders directly on the
                    // calling thread; only a released one goes through the worker queue.
                    boolean forceSync = prepareView(bindView, placeHolder, renderId);
                    render(renderId, forceSync);
                }
            } else {
                CKLogUtil.i(falconInstanceLogTag, "renderView  sceneId " + (scene.getId()) + " attachedView:" + (bindView == null ? "0" : (bindView.hashCode() + "_" + bindView.getPageInstanceId())) + " curView:" + (view == null ? "0" : view.hashCode())
                        + " bizCode:" + instanceConfig.getBizType());
                boolean forceSync = prepareView(bindView, placeHolder, renderId);
                render(renderId, forceSync);
            }
        } catch (Exception e) {
            CKLogUtil.e("falcon instance renderView error",e);
        }
        prepareToCheckFlashWhite();
        isNeedInvokeCheckFlashWhite = true;
    }

    /**
     * The force-sync flag is set only around scene.render and is then cleared. The "sync" monitor
     * field is "0" while scrolling and "1" otherwise.
     */
    private void render(String renderId, boolean forceSync) {
        CKComponentFactory.setForeSync(forceSync);
        mRenderId = encodeRenderId(renderId);
        scene.render(mRenderId, getData());
        CKComponentFactory.setForeSync(false);
        Map<String, String> params = new HashMap<>();
        params.put("sync", CKComponentFactory.isScrolling() ? "0" : "1");
        if (sceneCode != null) {
            params.put("sceneCode", sceneCode);
        }
        CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconRenderTime, "", getId(), params);
        CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconPV, "", getId(), params);
    }

    public void checkFlashWhiteFinished() {
        // Drops the detector, so the next prepareToCheckFlashWhite starts with a new one.
        flashWhiteItem = null;
    }

    /**
     * Reuses the existing detector if there is one and refreshes its context: a weak reference to
     * this instance plus the engine, page, scene, template and current mRenderId values as they
     * are at this moment.
     */
    public void prepareToCheckFlashWhite() {
        if (flashWhiteItem == null) {
            flashWhiteItem = new CKFalconFlashWhite();
        }
        CKFalconFlashWhite.CKFalconRenderExtraInfo extraInfo = new CKFalconFlashWhite.CKFalconRenderExtraInfo();
        extraInfo.instance = new WeakReference<>(this);
        extraInfo.engineId = ickEngine.getEngineId();
        extraInfo.pageId = pageId;
        extraInfo.sceneId = scene.getId();
        extraInfo.renderId = mRenderId;
        extraInfo.templateId = instanceConfig.getTemplateUniqeId();
        flashWhiteItem.setExtraInfo(extraInfo);
    }

    public void tryToFindScrollViewUseToFlashWhite() {
        if (flashWhiteItem != null) {
            flashWhiteItem.tryToFindScrollView();
        }
    }

    /**
     * False when the view already belongs to this instance; otherwise true unless both the data
     * and env hashes the view reports equal this instance's.
     */
    private boolean needResetView(CKFalconView falconView) {
        if (falconView.getBindInstance() == this)
            return false;
        return !(falconView.getDataHash() == getBindDataHash() && falconView.getEnvHash() == getBindEnvHash());
    }

    /**
     * Maps each action to a scene page state; unmatched codes change nothing. Before marking an
     * appear, the view is re-rendered when the scene was disappeared and the compensate switch is
     * on. With no view bound, that renderView stops at its type check.
     */
    private void notifyInner(final CKInstanceAction.CKInstanceActionCode actionCode, CKScene scene) {
        CKLogUtil.i(this + " notify  " + actionCode + " sceneId " + (scene != null ? scene.getId() : ""));
        if (actionCode == CKInstanceAction.CKInstanceActionCode.CKInstanceActionAppear) {
            // 如果Falcon页面本来是下线状态，重新上线的时候需要进行一次渲染
            if (scene.getPageState() == CKScene.PAGE_STATE.STATE_DISAPPEAR && CKComponentFactory.falconRenderCompensate()) {
                renderView(view, "");
                CKLogUtil.i("CKFalconInstance", "notify and render. sceneId " + (scene != null ? scene.getId() : ""));
            }
            scene.updateState(CKScene.PAGE_STATE.STATE_APPEAR);
        } else if (actionCode == CKInstanceAction.CKInstanceActionCode.CKInstanceActionDisappear) {
            scene.updateState(CKScene.PAGE_STATE.STATE_DISAPPEAR);
        } else if (actionCode == CKInstanceAction.CKInstanceActionCode.CKInstanceActionBackGround) {
            scene.updateState(CKScene.PAGE_STATE.STATE_BACKGROUND);
        } else if (actionCode == CKInstanceAction.CKInstanceActionCode.CKInstanceActionForeGround) {
            scene.updateState(CKScene.PAGE_STATE.STATE_FOREGROUND);
        } else if (actionCode == CKInstanceAction.CKInstanceActionCode.CKInstanceActionCreated) {
            scene.updateState(CKScene.PAGE_STATE.STATE_PREPARED);
        }
    }

    public void notify(CKInstanceAction action) {
        notifyState(action.actionCode);
    }

    /**
     * The scene is captured when the call is made, so a queued notification goes to that scene
     * even if a reuse has replaced it by the time the task runs. A null scene is logged and
     * ignored.
     */
    public void notifyState(final CKInstanceAction.CKInstanceActionCode actionCode) {
        CKFalconScene tempScene = getScene();
        if (tempScene == null) {
            CKLogUtil.ce(instanceId, 11009, "notify error. scene is null", "action:" + actionCode);
            return;
        }

        if (enableMemStrategy()) {
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    notifyInner(actionCode, tempScene);
                }
            });
        } else {
            notifyInner(actionCode, tempScene);
        }
    }

    /**
     * Destroys the page instance only when it is non-null and still reports the id captured at
     * release time; if its id no longer equals that value it is left alone.
     */
    private void releasePageInstance(CKPageInstance pageInstance, String expectedInstanceId) {
        if (pageInstance != null && !TextUtils.isEmpty(expectedInstanceId)) {
            if (TextUtils.equals(pageInstance.getInstanceId(), expectedInstanceId)) {
                pageInstance.onDestroy();
            } else {
                CKLogUtil.i(falconInstanceLogTag, "releasePageInstance ignore:" + expectedInstanceId + " ," + pageInstance.getInstanceId());
            }
        } else {
            CKLogUtil.i(falconInstanceLogTag, "releasePageInstance ignore:" + expectedInstanceId);
        }
    }

    /**
     * Acts only under the memory strategy while the list is scrolling, and only once until
     * initScene clears isRelease. The scene, page instance and view are captured first, and the
     * teardown works on these copies; the fields themselves are not cleared here.
     */
    public void release() {
        if (enableMemStrategy() && CKComponentFactory.isScrolling()) {
            if (!isRelease) {
                isRelease = true;
                isJsDataDumped = false;
                final CKFalconScene tempScene = scene;
                final CKPageInstance tempPageInstance = pageInstance;
                final String tmpInstanceId = tempPageInstance == null ? "" : tempPageInstance.getInstanceId();
                final CKFalconView tempView = view;
                CKLogUtil.i(falconInstanceLogTag, "Release SceneId " + (tempScene != null ? tempScene.getId() : "") + " id=" + getId() + " JS:" + jsMode);
                // In JS mode teardown waits for the dump: a non-empty dump becomes fullData and
                // sets currentMemStrategy, isJsDataDumped is raised again, and only then are the
                // scene, page instance and view destroyed and the destroy recorded.
                if (jsMode) {
                    tempScene.dumpJsData(new CKScene.OnDumpJsDataListener() {
                        @Override
                        public void onDumpFinished(String data) {
                            if (data != null && data.length() > 0) {
                                fullData = data;
                                currentMemStrategy = true;
                            }
                            isJsDataDumped = true;

                            tempScene.updateState(CKScene.PAGE_STATE.STATE_DISAPPEAR);
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                releasePageInstance(tempPageInstance, tmpInstanceId);
                            } else {
                                sMainHandler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                releasePageInstance(tempPageInstance, tmpInstanceId);
                                            }
                                        }
                                );
                            }
                            if (tempView != null) {
                                tempView.onDestroy();
                            }
                            tempScene.destroy();
                            CKFalconSceneRecorder.instance().record(tempScene.getId(), bizCode, false);
                        }
                    });
                } else {
                    // Without JS the scene is destroyed at once. On the main thread the page
                    // instance is destroyed directly without the id check; from another thread the
                    // destroy is posted through releasePageInstance, which does check the id.
                    tempScene.updateState(CKScene.PAGE_STATE.STATE_DISAPPEAR);
                    tempScene.destroy();
                    CKFalconSceneRecorder.instance().record(tempScene.getId(), bizCode, false);
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        if (tempPageInstance != null) {
                            tempPageInstance.onDestroy();
                        }
                    } else {
                        sMainHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        releasePageInstance(tempPageInstance, tmpInstanceId);
                                    }
                                }
                        );
                    }
                    if (tempView != null) {
                        tempView.onDestroy();
                    }
                }
            } else {
                CKLogUtil.i(falconInstanceLogTag, "release already, sceneId:" + (scene != null ? scene.getId() : ""));
            }
        } else {
            CKLogUtil.i(falconInstanceLogTag, "release no, sceneId:" + (scene != null ? scene.getId() : ""));
        }
    }

    /**
     * Runs once. The performance handler is told first; then the scene is marked disappeared, and
     * its JS "onDestroyed" callback destroys the scene and, on the main thread, the page instance
     * and view. The thread release, monitor cleanup and font removal run right away and do not
     * wait for that callback.
     */
    public void recycle() {
        if (!isRecycled) {
            isRecycled = true;
            String curInstanceId = getId();
            String log = curInstanceId;
            CKFalconView curView = view;
            if (!TextUtils.equals(curInstanceId, scene.getId())) {
                log += " ," + scene.getId();
            }
            CKLogUtil.i(this + " recycle biz:" + bizCode + " sceneId:" + log + " attachedView:" + (curView == null ? "0" : curView.hashCode()));

            CKHandlerManager handlerManager = CKHandlerManager.getInstance(curInstanceId);
            if (handlerManager != null) {
                ICKPerformanceHandler handler = handlerManager.getPerformanceHandler();
                if (handler instanceof ICKHandlerLifeCircleListener) {
                    ((ICKHandlerLifeCircleListener) handler).onInstanceRecycle(curInstanceId);
                }
            }
            scene.updateState(CKScene.PAGE_STATE.STATE_DISAPPEAR);
            CKScene.OnJsFunctionListener callback = new CKScene.OnJsFunctionListener() {
                @Override
                public void onJsFunctionCallback(Object result) {
                    scene.destroy();
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageInstance.onDestroy();
                            pageInstance = null;
                            if (view != null) {
                                view.onDestroy();
                                view.removeAllViews();
                                view = null;
                            }
                        }
                    });
                }
            };
            scene.callJsFunction("onDestroyed", callback);
            // A released instance already recorded its destroy, so counting it again here would
            // drive the live counter down twice.
            if (!isRelease) {
                CKFalconSceneRecorder.instance().record(scene.getId(), bizCode, false);
            }
            CKFalconThreadManager.getInstance().releaseThread(this);
            CKMonitorUtil.clean(curInstanceId);

            CKFalconFontManager.getInstance().removeFont(scene.getId()); //移除scene的字体
        }
    }

    /**
     * Yields the scene only while a view is bound; otherwise null.
     */
    private CKScene getRenderScene() {
        if (view == null) {
            return null;
        }
        return scene;
    }

    @Override
    public CKView getBindView() {
        return view;
    }

    public byte[] getTemplate() {
        return template;
    }

    public boolean getJsMode() {
        return jsMode;
    }

    public boolean getJsDebug() {
        return jsDebug;
    }

    public boolean getActDebug() {
        return actDebug;
    }

    /**
     * In JS mode, a non-empty dump from release() takes precedence over data, so a rebuilt scene
     * renders the state the JS side held when it was released.
     */
    public String getData() {
        if (jsMode && fullData.length() > 0) {
            return fullData;
        }
        return data;
    }

    public String getEnv() {
        if (jsMode && fullData.length() > 0) {
            return "{}";
        }
        return env;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getId() {
        return instanceId;
    }

    /**
     * Returns the cached size, or lays out synchronously on the calling thread to compute it; when
     * layout is invalid the result is an empty Rect rather than null.
     */
    public Rect getSize() {
        if (size != null) {
            CKLogUtil.i("CKFalconInstance", "getSize size:" + size + ", isRecycle:" + isRecycled + ",release:" + isRelease + ", id=" + getId());
            return size;
        }
        layout(false, scene == null ? "" : scene.getId());
        CKLogUtil.i("CKFalconInstance", "getSize layout size:" + size + ", isRecycle:" + isRecycled + ",release:" + isRelease + ", id=" + getId());
        return size;
    }

    /**
     * A positive result from initFalconLayout marks the instance valid and sets size from the
     * layout dimensions. A reuse layout keeps the previous size when the dimensions are null or
     * contain -1. An invalid layout sets size to a 0x0 Rect. Only a valid layout reports its time
     * and memory delta and records the T2 create-end point.
     */
    private void layout(boolean isReuse, String sceneId) {
        long startT = SystemClock.elapsedRealtime();
        float memBefore = CKMemoryUtils.getCurrentMemoryKBSize();
        valid = scene.initFalconLayout(this, isReuse) > 0;
        if (valid) {
            int[] dimension = scene.getFalconLayoutSize();
            if (isReuse) {
                if (dimension == null || dimension[0] == -1 || dimension[1] == -1) {
                    CKLogUtil.i("CKFalconInstance", "layout size ignore! sceneId=" + scene.getId() + "," + sceneId);
                } else {
                    size = new Rect(0, 0, dimension[0], dimension[1]);
                }
            } else {
                size = new Rect(0, 0, dimension[0], dimension[1]);
            }
            long costT = SystemClock.elapsedRealtime() - startT;
            float totalCost = CKMemoryUtils.getCurrentMemoryKBSize() - memBefore;
            Map<String, String> params = new HashMap<>();
            params.put("memorySize", ((Float) totalCost).toString());
            if (sceneCode != null) {
                params.put("sceneCode", sceneCode);
            }
            CKMonitorUtil.applyPerformance(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconLayoutTime, "", getId(), params, costT);
            CKLogUtil.i(this + " calculate size cost " + costT + " result " + size + " sceneId " + scene.getId() + " reuse:" + isReuse + "," + sceneId + ",templateId: " + uniqueId);
            CKFalconPageT2.instance().record(pageId, this.scene.getId(), instanceConfig.getTemplateUniqeId(), ickEngine.getEngineId(), CKFalconPageT2.CKFalconRecordType.CK_FALCON_T2_CREATE_END, 0);
        } else {
            size = new Rect(0, 0, 0, 0);
            CKLogUtil.i(this + " calculate invalid size sceneId " + scene.getId() + " reuse:" + isReuse + "," + sceneId);
        }
    }

    private void layoutForReuse(String sceneId) {
        layout(true, sceneId);
    }

    /**
     * Task type for runInOrderForLayout; beforeRun is an empty hook that runs before the reuse
     * layout, so settings that the layout must see go there, while run executes after it.
     */
    private static abstract class LayoutRunnable implements Runnable {
        public void beforeRun() {

        }
    }

    /**
     * Call this only under the memory strategy; a worker thread is acquired here if the
     * constructor did not acquire one. Every queued task runs beforeRun, then a reuse layout,
     * then run, in post order on that one looper. While a JS dump from release() is pending, the
     * post first goes through native thread 1 and only then reaches workHandler.
     */
    private void runInOrderForLayout(LayoutRunnable layoutRunnable) {
        if (workHandler == null) {
            ckFalconHandlerThread = CKFalconThreadManager.getInstance().acquireThread(this);
            threadId = ckFalconHandlerThread.getThreadId();
            workHandler = new Handler(ckFalconHandlerThread.getLooper());
        }
        // The scene id is captured when the task is queued, so the layout log shows the scene
        // current at queue time even if a reuse replaces it before the task runs.
        final String sceneId = scene == null ? "" : scene.getId();
        final Runnable realRunnable = new Runnable() {
            @Override
            public void run() {
                layoutRunnable.beforeRun();
                layoutForReuse(sceneId);
                layoutRunnable.run();
            }
        };
        if (isJsDataDumped) {
            workHandler.post(realRunnable);
        } else {
            CKLogUtil.i(falconInstanceLogTag, "runInOrderForLayout during dumping, id:" + getId() + " sceneId:" + sceneId);
            CKThreadManager.runOnNativeThread(CKThreadManager.Role_TPL_Bridge, new Runnable() {
                @Override
                public void run() {
                    workHandler.post(realRunnable);
                }
            });
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CKFalconInstance{");
        // Prints the data hash rather than the data, or "null" when no data is bound.
        sb.append("data:").append(data == null ? "null" : bindDataHash).append(", ");
        sb.append("hash:").append(hashCode()).append(", ");
        sb.append("view:").append(view == null ? "null" : view.hashCode());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof CKFalconInstance)) {
            return false;
        }
        if (o == this)
            return true;
        CKFalconInstance justEqualsWithData = (CKFalconInstance) o;
        return justEqualsWithData.bindDataHash == bindDataHash && justEqualsWithData.bindEnvHash == bindEnvHash;
    }

    public int getBindDataHash() {
        return bindDataHash;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getBindEnvHash() {
        return bindEnvHash;
    }

    /**
     * Null ref or method is logged and dropped without calling back. A recycled or released
     * instance answers RESULT_COMPONENT_NOT_FOUND on the main thread. Otherwise the call goes to
     * the scene directly or queued, and the scene answers through the callback.
     */
    public void callComponent(final String ciRef, final String method, final WidgetMethodCallback callback, final Object... args) {
        if (ciRef == null || method == null) {
            CKLogUtil.ne(instanceId, 20005, "call widget method. ref or method is null", "ref:" + ciRef + ", method:" + method);
            return;
        }
        if (isRecycled || isRelease) {
            CKLogUtil.ce(instanceId, 40001, "call widget method. scene is released", "ref:" + ciRef + ", method:" + method);
            notifyComponentMethodError(WidgetMethodResult.RESULT_COMPONENT_NOT_FOUND, "instance is recycled", callback);
            return;
        }
        CKLogUtil.i(falconInstanceLogTag, "callComponent method:" + method + "  sceneId=" + (scene == null ? "" : scene.getId()) + " id=" + getId());
        if (enableMemStrategy()) {
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    scene.callComponentMethod(ciRef, method, args, callback);
                }
            });
        } else {
            scene.callComponentMethod(ciRef, method, args, callback);
        }
    }

    /**
     * Converts the scene's answer on the main thread into one list of nodes per queried name. A
     * null answer gives an empty map; a value that is not a List gives an empty list for that
     * name. Map entries fill attributes, styles, events, rect and node id, and offsets are set
     * only when they are Floats.
     */
    public void queryNodesByNamesInner(final List<String> name, final CKNodeQueryResultListener listener, final CKFalconScene scene) {
        scene.queryNodesByNames(name, new CKScene.OnQueryNodeInfoListener() {
            @Override
            public void onQueryFinish(final Map<String, Object> nodeInfos) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, ArrayList<CKNode>> nodes = new HashMap<String, ArrayList<CKNode>>();
                        if (nodeInfos == null) {
                            listener.onQueryResult(nodes);
                            return;
                        }
                        for (String key : nodeInfos.keySet()) {
                            ArrayList<CKNode> nodeArrayList = new ArrayList<CKNode>();
                            nodes.put(key, nodeArrayList);
                            Object infoObj = nodeInfos.get(key);
                            if (!(infoObj instanceof List)) {
                                continue;
                            }

                            for (Object nodeObj : (List) infoObj) {
                                CKNode node = new CKNode();
                                if (nodeObj instanceof Map) {
                                    Map map = (Map<String, Object>) nodeObj;
                                    Object attr = map.get("attrs");
                                    Object styles = map.get("styles");
                                    Object events = map.get("events");
                                    Object rect = map.get("rect");
                                    Object nodeId = map.get("nodeId");
                                    Object offsetX = map.get("offsetX");
                                    Object offsetY = map.get("offsetY");
                                    if (attr instanceof Map) {
                                        node.setAttributes((Map) attr);
                                    }
                                    if (styles instanceof Map) {
                                        node.setStyles((Map) styles);
                                    }
                                    if (events instanceof Map) {
                                        node.setEvents((Map) events);
                                    }
                                    if (rect instanceof Map) {
                                        node.setRect((Map) rect);
                                    }
                                    if (nodeId instanceof String) {
                                        node.setNodeId((String) nodeId);
                                    }
                                    if (offsetX instanceof Float) {
                                        node.setOffsetX((Float) offsetX);
                                    }
                                    if (offsetY instanceof Float) {
                                        node.setOffsetY((Float) offsetY);
                                    }
                                }
                                nodeArrayList.add(node);
                            }
                        }
                        listener.onQueryResult(nodes);
                    }
                });
            }
        });
    }

    /**
     * A null listener is logged and ignored. A recycled or released instance posts an empty result
     * to the main thread, so the listener is always called back asynchronously.
     */
    public void queryNodesByNames(final List<String> name, final CKNodeQueryResultListener listener) {
        if (listener == null) {
            CKLogUtil.ne(instanceId, 20004, "getNodesByName error. listener is null", "");
            return;
        }
        if (isRecycled || isRelease) {
            CKLogUtil.ce(instanceId, 11010, "getNodesByName error. scene invalid", "name:" + name);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryResult(new HashMap<String, ArrayList<CKNode>>());
                }
            });
            return;
        }
        if (enableMemStrategy()) {
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    queryNodesByNamesInner(name, listener, scene);
                }
            });
        } else {
            queryNodesByNamesInner(name, listener, scene);
        }
    }

    /**
     * Produces exactly one node per key in the scene's answer. A value that is not a Map still
     * yields an empty node, so callers can count on every returned key having a node.
     */
    private void queryNodeBatchInner(final List<String> refs, final CKNodeQueryListener listener, CKFalconScene scene) {
        scene.queryNodeInfo(refs, new CKScene.OnQueryNodeInfoListener() {
            @Override
            public void onQueryFinish(final Map<String, Object> nodeInfos) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, CKNode> nodes = new HashMap<String, CKNode>();
                        if (nodeInfos == null) {
                            listener.onQueryFinish(nodes);
                            return;
                        }
                        for (String key : nodeInfos.keySet()) {
                            CKNode oneNode = new CKNode();
                            Object infoObj = nodeInfos.get(key);
                            if (infoObj instanceof Map) {
                                Map attributes = (Map<String, Object>) infoObj;
                                Object attr = attributes.get("attrs");
                                Object styles = attributes.get("styles");
                                Object events = attributes.get("events");
                                Object rect = attributes.get("rect");
                                Object nodeId = attributes.get("nodeId");
                                if (attr instanceof Map) {
                                    oneNode.setAttributes((Map) attr);
                                }
                                if (styles instanceof Map) {
                                    oneNode.setStyles((Map) styles);
                                }
                                if (events instanceof Map) {
                                    oneNode.setEvents((Map) events);
                                }
                                if (rect instanceof Map) {
                                    oneNode.setRect((Map) rect);
                                }
                                if (nodeId instanceof String) {
                                    oneNode.setNodeId((String) nodeId);
                                }
                            }
                            nodes.put(key, oneNode);
                        }
                        listener.onQueryFinish(nodes);
                    }
                });
            }
        });
    }

    /**
     * Mirrors queryNodesByNames: a null listener is dropped, and an invalid instance gets an empty
     * map posted to the main thread.
     */
    public void queryNodeBatch(final List<String> refs, final CKNodeQueryListener listener) {
        if (listener == null) {
            CKLogUtil.ne(instanceId, 20003, "getNodesByRef error. listener is null", "");
            return;
        }
        if (isRecycled || isRelease) {
            CKLogUtil.ce(instanceId, 11011, "getNodesByRefs error. scene invalid", "ref:" + refs);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryFinish(new HashMap<String, CKNode>());
                }
            });
            return;
        }
        if (enableMemStrategy()) {
            runInOrderForLayout(new LayoutRunnable() {
                @Override
                public void run() {
                    queryNodeBatchInner(refs, listener, scene);
                }
            });
        } else {
            queryNodeBatchInner(refs, listener, scene);
        }
    }

    /**
     * Does nothing without a callback. When called off the main thread it re-posts itself there,
     * so the callback always runs on the main thread.
     */
    public static void notifyComponentMethodError(final int resultCode, final String resultMsg, final WidgetMethodCallback callback) {
        if (callback == null)
            return;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyComponentMethodError(resultCode, resultMsg, callback);
                }
            });
            return;
        }
        WidgetMethodResult result = new WidgetMethodResult();
        result.resultCode = resultCode;
        result.resultMsg = resultMsg;
        callback.invokeResult(result);
    }

    public static class WidgetMethodResult {
        /**
         * Result codes: 0 means success, and 1 to 3 report a missing component, a missing method
         * or another error.
         */
        public static int RESULT_COMPONENT_NOT_FOUND = 1;
        public static int RESULT_METHOD_NOT_FOUND = 2;
        public static int RESULT_OTHER_ERROR = 3;
        public static int RESULT_CODE_SUCCEED = 0;
        public int resultCode;
        public String resultMsg;
        public JSONObject result;
    }

    public interface WidgetMethodCallback {
        void invokeResult(WidgetMethodResult result);
    }

    public interface CKNodeQueryListener {
        void onQueryFinish(HashMap<String, CKNode> nodes);
    }

    public interface CKNodeQueryResultListener {
        void onQueryResult(HashMap<String, ArrayList<CKNode>> nodes);
    }

    /**
     * Display size cached once per process from the first context that asks. If no WindowManager
     * is available the point stays at 0,0 and is never retried.
     */
    private static Point sPoint;

    static int getScreenWidth(Context context) {
        if (sPoint == null) {
            sPoint = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getSize(sPoint);
            }
        }
        return sPoint.x;
    }

    static int getScreenHeight(Context context) {
        if (sPoint == null) {
            sPoint = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getSize(sPoint);
            }
        }
        return sPoint.y;
    }

    /**
     * MFSystemInfo.resetScreenInfo is called before the frame changes. Non-positive sizes become
     * Integer.MAX_VALUE, which leaves that dimension unbounded. When measuring finishes and a view
     * is bound, the view's thread reads the layout size, re-renders with an empty render id and
     * reports the frame. For a layout of 300x120, size is first set to 300x121;
     * notifyFalconFrameChanged then sees 121 differ from 120, resets size to 300x120 and calls
     * onLayout.
     */
    public void setRootFrameSize(int width, int height) {
        MFSystemInfo.resetScreenInfo();
        this.width = width > 0 ? width : Integer.MAX_VALUE;
        this.height = height > 0 ? height : Integer.MAX_VALUE;
        scene.changeRootFrame(new RectF(0, 0, this.width, this.height), new CKFalconScene.MeasureFinishCallback() {
            @Override
            public void onMeasureFinish() {
                final CKView bindView = CKFalconInstance.this.getBindView();
                if (bindView == null) {
                    return;
                }
                bindView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] dimension = scene.getFalconLayoutSize();
                        size = new Rect(0, 0, dimension[0], dimension[1] + 1);
                        CKLogUtil.i("falcon instance measure height change to " + size.width() + " - " + size.height() + " sceneId " + (scene != null ? scene.getId() : ""));
                        renderView(bindView, "");
                        notifyFalconFrameChanged();
                    }
                });
            }
        });
    }


    /**
     * Sets the root frame to the given width, with height 0 treated as unbounded, then stores and
     * returns the layout height plus one. A 300x120 layout returns 121. The re-render returns
     * early when no view is bound.
     */
    public int measureHeight(int width) {
        if (width > 0 || this.height > 0)
            scene.setRootFrame(new RectF(0, 0, width, this.height == 0 ? Integer.MAX_VALUE : this.height));
        int[] dimension = scene.getFalconLayoutSize();
        size = new Rect(0, 0, dimension[0], dimension[1] + 1);
        CKLogUtil.i("falcon instance measure height change to " + size.width() + " - " + size.height() + " sceneId " + (scene != null ? scene.getId() : ""));
        renderView(getBindView(), "");
        return size.height();
    }

    /**
     * Event object handed to the listener: the element ref and id, the event name, the data
     * binding, the public parameters left after onEvent removed its private keys, a node built
     * from attributes, frame and node id, and this instance.
     */
    public static class CKFalconEvent {
        public static final String CK_MINI_EVENT_NAME_CLICK = "click";
        public static final String CK_MINI_EVENT_NAME_DOUBLE_CLICK = "doubleclick";
        public static final String CK_MINI_EVENT_NAME_LONG_PRESS = "longpress";
        public static final String CK_MINI_EVENT_NAME_LINK_CLICK = "clicklink";
        public String eventName;
        public String bindData;
        public String elementRef;
        @Deprecated
        public String elementId;
        public Map<String, Object> elementParams;
        private CKFalconInstance instance;
        private CKNode node;

        public CKFalconEvent(String elementRef, String elementId, String eventName, String bindData, Map<String, Object> params, CKNode node, CKFalconInstance instance) {
            this.elementRef = elementRef;
            this.elementId = elementId;
            this.eventName = eventName;
            this.bindData = bindData;
            this.elementParams = params;
            this.node = node;
            this.instance = instance;
        }

        public String getEventName() {
            return eventName;
        }

        public String getBindData() {
            return bindData;
        }

        public String getElementRef() {
            return elementRef;
        }

        public Map<String, Object> getElementParams() {
            return elementParams;
        }

        public CKNode getNode() {
            return node;
        }

        @Deprecated
        public String getElementId() {
            return elementId;
        }

        public CKFalconInstance getInstance() {
            return instance;
        }
    }

    /**
     * Reflects the last layout; see the valid field for what it means before any layout has run.
     */
    public boolean isValid() {
        return valid;
    }

    public int getThreadId() {
        return this.threadId;
    }

    /**
     * Both the per-instance flag and the global component-factory switch must be on; the switch is
     * read on every call, so flipping it changes how later calls are routed.
     */
    private boolean enableMemStrategy() {
        return this.useMemStrategy && CKComponentFactory.falcomMemoryStrategy();
    }

    /**
     * Reads the current layout size and acts only when it differs from the cached size, or when
     * nothing is cached: size is updated and onLayout is called. Listener exceptions are logged,
     * and calls slower than 5 ms are logged.
     */
    public void notifyFalconFrameChanged() {
        int[] dimension = scene.getFalconLayoutSize();
        if (size == null || size.width() != dimension[0] || size.height() != dimension[1]) {
            size = new Rect(0, 0, dimension[0], dimension[1]);
            CKLogUtil.i("CKFalconInstance", "notifyFalconFrameChanged size:" + size);
            if (eventListener != null) {
                try {
                    long start = System.currentTimeMillis();
                    eventListener.onLayout(size, this);
                    long cost = System.currentTimeMillis() - start;
                    if (cost > 5) {
                        CKLogUtil.i("CKFalconInstance", "eventListen onLayout cost:" + cost);
                    }

                } catch (Throwable t) {
                    CKLogUtil.e("CKFalconInstance", "notifyFalconFrameChanged:" + t.getMessage());
                }
            }
        }

    }

    /**
     * Asks the current scene to preload its resources; a null scene is logged and skipped.
     */
    public void preloadResource() {
        CKFalconScene scene = getScene();
        if (scene == null) {
            CKLogUtil.w(falconInstanceLogTag, "preloadResource ignore:" + getId());
            return;
        }
        CKLogUtil.i(falconInstanceLogTag, "preloadResource:" + getId() + "_" + scene.getId());
        scene.preloadResource();
    }

    /**
     * Changes only the instance flag that later enableMemStrategy checks read; a worker thread
     * already acquired by the constructor stays in place.
     */
    public void configUseMemStrategy(boolean newUseMemStrategy) {
        // 对于已渲染过的Instance不生效
        if (mRenderId == null || mRenderId.length() != 0) {
            return;
        }
        useMemStrategy = newUseMemStrategy;
    }

    private boolean getEnableNewT2() {
        if (!CKFalconInstance.hasReadEnableNewT2) {
            String key = CKConfigUtil.getSingleConfig("ck_falcon_t2_opt");
            CKLogUtil.i("CKFalconPageT2", "ck_falcon_t2_opt " + key);
            CKFalconInstance.enableNewT2 = TextUtils.equals(key, "Y");
            CKFalconInstance.hasReadEnableNewT2 = true;
        }
        return CKFalconInstance.enableNewT2;
    }

    /**
     * invalidRanges packs three byte-wide values: bits 0 to 7 for width, 8 to 15 for height and 16
     * to 23 for symbol. For example, 0x010203 gives width 3, height 2 and symbol 1. RenderFinished
     * is committed once per current render id.
     */
    private void onPreUpdateUI(String invalidRenderId, int renderType, int invalidRanges) {
        int invalidWidth = invalidRanges & 255;
        int invalidHeight = (invalidRanges >> 8) & 255;
        int invalidSymbol = (invalidRanges >> 16) & 255;
        if (TextUtils.equals(invalidRenderId, mRenderId) && !TextUtils.equals(invalidRenderId, this.invalidRenderId)) {
            CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconRenderFinished, "", getId());
            this.invalidRenderId = invalidRenderId;
        }
        if (pageId != null) {
            boolean enableNewT2 = getEnableNewT2();
            // With the new T2 mode off, every update qualifies; with it on, only updates with a
            // non-zero width, height or symbol byte do. Only the first non-empty render id seen
            // then schedules the on-screen check.
            if (!enableNewT2 || (enableNewT2 && (invalidWidth > 0 || invalidHeight > 0 || invalidSymbol > 0))) {
                if (this.firstRenderId == null && invalidRenderId != null && invalidRenderId.length() > 0) {
                    this.firstRenderId = invalidRenderId;
                }
                if (TextUtils.equals(invalidRenderId, this.firstRenderId)) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFalconT2Check();
                        }
                    });
                }
            }
        }
        // The state listener hears only about encoded ids that decode to a non-empty caller id.
        // Render type 2 or 3 is reported as "1" and anything else as "0"; the "0" and "1" values
        // are the listener interface's constants.
        String pushRenderId = decodeRenderId(invalidRenderId);
        if (stateListener != null && !TextUtils.equals(invalidRenderId, pushRenderId) && !TextUtils.isEmpty(pushRenderId)) {
            Map<String, String> extra = new HashMap<>();
            if (renderType == 3 || renderType == 2) {
                extra.put("renderType", CKFalconStateListener.RENDER_TYPE_IMAGE);
            } else {
                extra.put("renderType", CKFalconStateListener.RENDER_TYPE_RENDER);
            }
            stateListener.onRenderState(CKFalconState.CKFalconStateRenderFinish, pushRenderId, extra);
        }
        // The check runs only after renderView armed it and only for an id containing the
        // separator; the flag is cleared first, so each render triggers it once.
        if (flashWhiteItem != null && isNeedInvokeCheckFlashWhite) {
            if (invalidRenderId.contains(RID_FALG)) {
                isNeedInvokeCheckFlashWhite = false;
                flashWhiteItem.checkFlashWhite(invalidRenderId);
            }
        }
    }

    /**
     * A view whose top-left corner lies at or beyond the right or bottom of the screen stops T2
     * recording for the page. Otherwise the render-end point is recorded, and recording also stops
     * when the view reaches past the right or bottom edge.
     */
    private void onFalconT2Check() {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int windowWidth = getScreenWidth(view.getContext());
        int windowHeight = getScreenHeight(view.getContext());
        if (location[0] >= windowWidth || location[1] >= windowHeight) {
            CKFalconPageT2.instance().stopRecord(pageId);
        } else {
            CKFalconPageT2.instance().record(pageId, scene.getId(), instanceConfig.getTemplateUniqeId(), ickEngine.getEngineId(), CKFalconPageT2.CKFalconRecordType.CK_FALCON_T2_RENDER_END, 0);
            if (location[0] + view.getWidth() > windowWidth || location[1] + view.getHeight() >= windowHeight) {
                CKFalconPageT2.instance().stopRecord(pageId);
            }
        }
    }

    /**
     * This counts live scenes per biz code and in total. Creates are recorded in the constructor
     * and on reuse;
     * destroys are recorded in release and recycle. A null or empty biz code counts as "unknown".
     */
    public static class CKFalconSceneRecorder {
        /**
         * Default per-biz threshold; the constructor may replace it with the "single" config
         * value.
         */
        private int maxSingleBizCount = 50;

        public static CKFalconSceneRecorder instance() {
            return InstanceHolder.INSTANCE;
        }

        /**
         * Live-scene count per biz code; creates, and entries are never removed.
         */
        private ConcurrentHashMap<String, CKInteger> maps = new ConcurrentHashMap<>();

        private static class InstanceHolder {
            private static final CKFalconSceneRecorder INSTANCE = new CKFalconSceneRecorder();
        }

        /**
         * Count across all biz codes together; its reportTimes tracks how many total-limit reports
         * have been made.
         */
        private CKInteger sum = new CKInteger();

        /**
         * Default threshold for all biz codes together, replaceable through the "all" config
         * value.
         */
        private int maxAllBizCount = 100;

        private boolean enable = true;

        /**
         * Reads CK_SCENE_LEAK_CONFIG; recording stays on only when "enable" is "Y". A failure
         * while reading is logged and leaves the remaining values at their defaults, including
         * enable when the failure comes before it is assigned.
         */
        public CKFalconSceneRecorder() {
            try {
                Map mapConfig = CKConfigUtil.getSingleMapConfig("CK_SCENE_LEAK_CONFIG");
                String isEnable = (String) mapConfig.get("enable");
                String maxSingle = (String) mapConfig.get("single");
                String maxAll = (String) mapConfig.get("all");

                enable = "Y".equals(isEnable);
                if (maxSingle != null && maxSingle.length() > 0) {
                    maxSingleBizCount = Integer.parseInt(maxSingle);
                }

                if (maxAll != null && maxAll.length() > 0) {
                    maxAllBizCount = Integer.parseInt(maxAll);
                }
            } catch (Throwable t) {
                CKLogUtil.e("CKFalconSceneRecorder", " CKFalconSceneRecorder error:", t);
            }
            CKLogUtil.i("CKFalconSceneRecorder", "enable:" + enable + " maxAll:" + maxAllBizCount + " maxSingle:" + maxSingleBizCount);
        }

        /**
         * Counts are changed only when recording is enabled. A create raises both counts and runs
         * the threshold check; a destroy only lowers them.
         */
        public void record(String sceneId, String bizCode, boolean create) {
            if (!enable) {
                return;
            }

            String key = bizCode;
            if (key == null || key.length() == 0) {
                key = "unknown";
            }
            CKInteger count = maps.get(key);
            if (count == null) {
                count = new CKInteger();
                maps.put(key, count);
            }
            if (create) {
                count.value++;
                sum.value++;
                this.check(sceneId, key, count, sum);
            } else {
                count.value--;
                sum.value--;
            }
        }

        /**
         * Thresholds grow with each report: the total is reported when it exceeds maxAll times
         * (reportTimes + 1). With the default 100, reports happen at 101 and again at 201. The
         * per-biz count is checked only when the total did not report in the same call.
         * reportTimes never decreases, even when counts fall.
         */
        public void check(String sceneId, String bizCode, CKInteger singleCount, CKInteger sum) {
            if (sum.value > maxAllBizCount * (sum.reportTimes + 1)) {
                sum.reportTimes++;
                String extra = "all " + bizCode + " " + singleCount + " " + sum + " " + maps.toString();
                CKEventUtil.onError(CKErrorType.MEMORY_LEAK, "TooManyScenes", extra, sceneId, null);
            } else if (singleCount.value > maxSingleBizCount * (singleCount.reportTimes + 1)) {
                singleCount.reportTimes++;
                String extra = bizCode + " " + singleCount + " " + sum + " " + maps.toString();
                CKEventUtil.onError(CKErrorType.MEMORY_LEAK, "TooManyScenes", extra, sceneId, null);
            }
        }

        /**
         * Mutable counter kept in the map so that increments change the shared entry; toString
         * prints only the value, which keeps the report text short.
         */
        public class CKInteger {
            public int value;

            public int reportTimes;

            @Override
            public String toString() {
                return String.valueOf(value);
            }
        }
    }
}
