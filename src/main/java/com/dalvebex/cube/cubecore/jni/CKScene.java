/*
 * Base wrapper for a native scene. The public constructor has native init create the scene and
 * return its id, then records the object with CKSceneManager. Afterwards page loading, root frame,
 * page state and memory stats are all forwarded to native methods keyed by that id, and destroy
 * undoes the setup. updateState keeps its own copy of the page state and forwards only some
 * transitions. A view client bound through any scene is held statically and weakly, shared by all
 * scenes.
 */
package com.dalvebex.cube.cubecore.jni;

import android.graphics.RectF;
import android.view.View;

import com.dalvebex.cube.cubecore.api.CKAppImpl;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.api.CKView;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CKScene {

    /**
     * Every native call here passes this id; it stays null under the protected no-arg constructor
     * until a subclass assigns it.
     */
    protected String sceneId;
    private Object engine;/*引擎对象*/
    private String appInstanceId; /*小程序实例id*/
    private PAGE_STATE pageState = PAGE_STATE.STATE_DEFAULT;
    private FalconEventHandler falconEventHandler;
    private String hostAppId;
    private int mAppMode;
    private int mRuntimeFeatures;

    /**
     * Static, so binding a client on one scene replaces it for every scene; being weak, a
     * collected client makes notifyCKViewPageRootFinished do nothing.
     */
    private static WeakReference<CKView.CKViewClient> sCKViewClientRef;

    /**
     * Read once at class load; when true, destroy skips unregistering the scene's module from
     * CKFuncProxyManager.
     */
    static boolean scene_destroy_rollback = CKConfigUtil.getSingleBooleanConfig("cb_scene_destroy_rollback",false);

    protected CKScene() {
    }

    public void setMiniEventHandler(FalconEventHandler eventHandler) {
        this.falconEventHandler = eventHandler;
    }

    public CKScene(View containerView, String appInstanceId, String appSourceId, int scene, int appMode,
                   int runtimeFeatures, String hostAppId) {
        // mRuntimeFeatures is set before native init runs and the other fields after it, and the
        // scene is recorded only once sceneId holds the native result.
        this();
        this.mRuntimeFeatures = runtimeFeatures;
        this.sceneId = init(containerView, appInstanceId, appSourceId, scene, appMode, runtimeFeatures, hostAppId);
        this.hostAppId = hostAppId;
        this.mAppMode = appMode;
        this.appInstanceId = appInstanceId;
        CKSceneManager.record(this);
    }

    public void setAppInstanceId(String instanceId) {
        this.appInstanceId = instanceId;
    }

    public String getAppInstanceId() {
        return this.appInstanceId;
    }

    public boolean isTPLMode() {
        // 2 为模板模式
        return this.mAppMode == CKView.APP_MODE_TPL;
    }

    public void setAppMode(int mode) {
        this.mAppMode = mode;
    }

    private native String init(Object containerView, String appInstanceId, String appSourceId, int scene, int appMode,
                               int runtimeFeatures, String hostAppId);

    public void bindCKViewClient(CKView.CKViewClient client) {
        sCKViewClientRef = new WeakReference<>(client);
    }

    public static native void renderContainer(View containerView, String appInstanceId, String appSourceId, long containerId,
                                              int scene, int appMode, boolean transparent);

    public static native Object snapShot(String sceneId, int type);

    /**
     * The sceneId argument is not used to pick a client; the single bound client, if still alive,
     * is notified.
     */
    public static void notifyCKViewPageRootFinished(String sceneId) {
        CKView.CKViewClient client = (sCKViewClientRef == null) ? null : sCKViewClientRef.get();
        if (client != null) {
            CKLogUtil.i("notifyPageFinished");
            client.onPageFinished();
        }
    }

    /**
     * Order: drop the scene from CKSceneManager, destroy the native scene, unload its page, clear
     * the engine, then unregister its module unless the rollback flag is set; sceneId itself is
     * kept, so getId still returns it.
     */
    public void destroy() {
        CKSceneManager.recycle(this);
        destroy(sceneId);
        nativeUnloadAppPage(sceneId);
        setEngine(null);
        if(!scene_destroy_rollback){
            CKFuncProxyManager.getInstance().unregisterModule(this.getId());
        }
    }

    private native void destroy(String sceneId);

    public void loadSinglePage(Map<String, Object> configMap) {
        loadSinglePage(sceneId, configMap);
    }

    public void loadAppPage(String appUrl, Map<String, Object> conf, String sourceId) {
        nativeLoadAppPage(sceneId, appUrl, conf, sourceId);
    }

    private native void loadSinglePage(String sceneId, Map<String, Object> configMap);

    public native void nativeLoadAppPage(String sceneId, String appUrl, Map<String, Object> conf, String sourceId);

    public native void nativeUnloadAppPage(String sceneId);

    /**
     * Only the rectangle's size is used; the origin sent to native code is 0,0.
     */
    public void setRootFrame(RectF rectF) {
        setRootFrame(sceneId, 0, 0, rectF.width(), rectF.height());
    }

    private native void setRootFrame(String sceneId, float originX, float originY, float width, float height);

    public void updateState(PAGE_STATE pageState) {
        // A repeat of the stored state is ignored, and so is any foreground, background or
        // prepared state. For example, with APPEAR stored, BACKGROUND changes nothing, while
        // DISAPPEAR is stored and sent as 8.
        CKLogUtil.d("Scene " + sceneId + " change state " + pageState + "_" + this.pageState);
        //  屏蔽前后台及准备状态
        if (pageState != this.pageState && pageState != PAGE_STATE.STATE_FOREGROUND &&
                pageState != PAGE_STATE.STATE_BACKGROUND && pageState != PAGE_STATE.STATE_PREPARED) {
            this.pageState = pageState;
            updatePageState(sceneId, pageState.getValue());
        }
    }

    private native void updatePageState(String sceneId, int pageState);

    public String getId() {
        return sceneId;
    }

    public String getHostAppId() {
        return hostAppId;
    }

    public native void queryEventNative(String sceneId, String nodeId, Object callback, CKAppImpl.Callback cb);

    public void setEngine(Object engine) {
        this.engine = engine;
    }

    public Object getEngine() {
        return engine;
    }

    public static native void ignoreProfileNodeId(String sceneId, String nodeId);

    public PAGE_STATE getPageState() {
        return pageState;
    }

    public void recordMemoryBeginSize(float memSize) {
        nativeRecordMemoryBeginSize(sceneId, memSize);
    }

    private native void nativeRecordMemoryBeginSize(String sceneId, float memSize);

    public native void registerHighAvailable(String sceneId, int batchIndex);


    public interface OnJsFunctionListener {
        void onJsFunctionCallback(Object result);
    }

    public interface FalconEventHandler {
        boolean handleEvent(String eventName, Map<String, Object> params);
    }

    public interface OnRefreshListener {
        void onRefreshFinish(int result, String msg, float width, float height, int updateType);
    }

    public interface OnQueryNodeInfoListener {
        void onQueryFinish(Map<String, Object> returnSet);
    }

    public interface OnDumpJsDataListener {
        void onDumpFinished(String data);
    }

    //PAGE stage
    public enum PAGE_STATE {
        /**
         * Each value after STATE_DEFAULT is a distinct power of two, and getValue is what
         * updatePageState sends to native code.
         */
        STATE_DEFAULT(0),
        STATE_CREATED(2),
        STATE_APPEAR(4),
        STATE_DISAPPEAR(8),
        STATE_DESTROY(16),
        STATE_BACKGROUND(32),
        STATE_FOREGROUND(64),
        //引擎准备好
        STATE_PREPARED(128);

        public int value;

        PAGE_STATE(int v) {
            this.value = v;
        }

        public int getValue() {
            return this.value;
        }
    }

    public int getRuntimeFeatures() {
        return mRuntimeFeatures;
    }
}
