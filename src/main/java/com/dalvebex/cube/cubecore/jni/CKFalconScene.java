/*
 * Drives a Falcon layout scene through native code. The constructor creates the native scene from
 * a JNI handle to the instance and keeps the returned id. initFalconLayout must then return
 * non-zero before refreshFalconLayout or updateFalconLayout do any work, and all three run under
 * one lock so that layout init and changes never overlap. In JS mode, page-state changes are
 * mirrored into calls to named JS lifecycle functions. Most other methods just forward to a native
 * method keyed by the scene id.
 */
package com.dalvebex.cube.cubecore.jni;

import android.graphics.RectF;
import android.view.View;

import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.api.REFRESH_TYPE;
import com.dalvebex.cube.platform.common.CKJNIObjectAllocate;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CKFalconScene extends CKScene {

    /**
     * Read once when the class loads; when true, layout sizes are truncated instead of rounded in
     * getFalconLayoutSize.
     */
    private static boolean ck_layout_size_rollback = CKConfigUtil.getSingleBooleanConfig("ck_size_round_rollback", false);

    /**
     * Handed to the native changeRootFrame together with the new root size.
     */
    public interface MeasureFinishCallback {
        void onMeasureFinish();
    }

    /**
     * Also held by updateFalconLayout, so its native call cannot run during init or a refresh.
     */
    private Lock initFalconLock = new ReentrantLock();//串行化Layout的初始化与刷新
    /**
     * Volatile so the unlocked check at the start of each layout method sees a result written
     * under the lock by another thread; any non-zero value is kept and returned on later calls,
     * while a 0 result leaves the next call free to retry.
     */
    private volatile int inited = 0; //Falcon Layout 初始化结果，0:未初始化
    /**
     * Layout 的同线程保护
     */
    private AtomicBoolean isLayout = new AtomicBoolean(false);

    private boolean jsMode = false;

    /**
     * Sets jsMode before native init and takes the scene id from initWithInstance instead of the
     * base constructor, then records the scene with CKSceneManager once the id is known.
     */
    public CKFalconScene(View containerView, CKFalconInstance instance, String appInstanceId, int scene, int appMode, boolean v8,
                         boolean transparent, Map<String, Float> renderOptions, String sceneName, long bizFlags, String url, String meta,
                         String alias, boolean isSlide) {
        jsMode = v8;
        sceneId = initWithInstance(containerView, CKJNIObjectAllocate.alloc(instance), appInstanceId, "", scene, appMode, v8, transparent, renderOptions, sceneName, bizFlags, url, meta, alias, isSlide);
        setAppInstanceId(appInstanceId);
        setAppMode(appMode);
        CKSceneManager.record(this);
    }

    public int initFalconLayout(CKFalconInstance instance, boolean needPreInit) {
        // Fast path without the lock: once init has produced a non-zero result it is returned
        // unchanged, even if a different instance is passed.
        if (inited != 0) {
            CKLogUtil.e("FalconScene", " Layout is already inited +" + getId());
            return inited;
        }
        initFalconLock.lock();
        try {
        // Checked again under the lock so two threads racing past the first check do not both
        // initialize.
        if (inited == 0) {
            long js_lib = 0;
            if (instance.getMetaData() != null) {
                Long lib = instance.getMetaData().getLong("js_lib");
                if (lib != null) {
                    js_lib = lib.longValue();
                }
            }
            // Defaults apply when metadata is missing or lacks the key: js_lib falls back to 0
            // above and js_kernel to 127 here.
            long js_kernel = 127;
            if (instance.getMetaData() != null) {
                Long kernel = instance.getMetaData().getLong("js_kernel");
                if (kernel != null) {
                    js_kernel = kernel.longValue();
                }
            }
            boolean memStrategy = instance.getCurrentMemStrategy();

            inited = nativeInitMiniLayout(getId(), instance.getTemplate(), instance.getData(), instance.getEnv(), instance.getUniqueId(),
                    js_lib, js_kernel, memStrategy, instance.getJsMode(), needPreInit,
                    instance.getBizCode(), instance.getJsDebug(), instance.getActDebug());
        }
        } finally {
            initFalconLock.unlock();
        }
        return inited;
    }

    /**
     * 获取容器尺寸
     */
    public int[] getFalconLayoutSize() {
        int[] sizeInt;
        try {
            float[] size = nativeGetSize(getId());
            // For a native size of 99.6 by 40.4, truncation gives 99 by 40 and Math.round gives
            // 100 by 40.
            if (ck_layout_size_rollback) {
                sizeInt = new int[]{(int) size[0], (int) size[1]};
            } else {
                sizeInt = new int[]{Math.round(size[0]), Math.round(size[1])};
            }
        } catch (Exception e) {
            // Any exception, such as a null or short array from native code, yields {-1, -1}
            // instead of propagating.
            sizeInt = new int[]{-1, -1};
            CKLogUtil.e("FalconScene", "getFalconLayoutSize ERROR," + getId() + " msg:" + e.getMessage());
        }
        return sizeInt;
    }

    public void refreshFalconLayout(CKFalconInstance instance, String data, String env, OnRefreshListener onRefreshListener,
                                    REFRESH_TYPE refreshType) {
        // Before a successful init the listener is still answered, with result -1, zero size and
        // the requested refresh type, so the caller still gets a completion.
        if (inited == 0) {
            CKLogUtil.e("refreshFalconLayout before init ");
            onRefreshListener.onRefreshFinish(-1, "", 0, 0, refreshType.getValue());
            return;
        }
        initFalconLock.lock();
        try {
            nativeRefreshFalconLayout(getId(), data, env, onRefreshListener, refreshType.getValue());
        } finally {
            initFalconLock.unlock();
        }
    }

    public void updateFalconLayout(String cjml, String uiDataBuffer, String env, String uniqueId,
                                   OnRefreshListener onRefreshListener) {
        // Same guard as refresh, reporting REFRESH_TYPE.UPDATE as the type.
        if (inited == 0) {
            onRefreshListener.onRefreshFinish(-1, "", 0, 0, REFRESH_TYPE.UPDATE.getValue());
            CKLogUtil.e("updateFalconLayout before init ");
            return;
        }
        initFalconLock.lock();
        try {
            nativeUpdateFalconLayout(getId(), cjml, uiDataBuffer, env, uniqueId, onRefreshListener);
        } finally {
            initFalconLock.unlock();
        }
    }

    public String getJsonDiffString(String jsonStr1, String jsonStr2) {
        return nativeGetJsonDiffString(jsonStr1, jsonStr2);
    }

    @Override
    public void updateState(PAGE_STATE pageState) {
        // The old state must be read before super.updateState, which may store the new one.
        PAGE_STATE oldState = getPageState();
        super.updateState(pageState);
        if (jsMode) {
            // Compared with the stored state, which the base class never sets to foreground,
            // background or prepared; so with APPEAR stored, two STATE_FOREGROUND calls in a row
            // both run onForeground.
            if (oldState != pageState) {
                if (pageState == PAGE_STATE.STATE_APPEAR) {
                    callJsFunction("didAppear", null);
                } else if (pageState == PAGE_STATE.STATE_DISAPPEAR) {
                    callJsFunction("didDisappear", null);
                } else if (pageState == PAGE_STATE.STATE_BACKGROUND) {
                    callJsFunction("onBackground", null);
                } else if (pageState == PAGE_STATE.STATE_FOREGROUND) {
                    callJsFunction("onForeground", null);
                } else if (pageState == PAGE_STATE.STATE_PREPARED) {
                    callJsFunction("onCreated", null);
                }
            }
        }
    }

    /**
     * The varargs reach the native method as one Object array; a null listener is passed when no
     * result is needed, as updateState does.
     */
    public void callJsFunction(String name, OnJsFunctionListener listener, Object... args) {
        nativeCallJsFunction(getId(), name, listener, args);
    }

    private native void nativeCallJsFunction(String sceneId, String func, OnJsFunctionListener listener, Object... args);

    public int render(String cjml, String uiData) {
        return nativeRenderMiniMode(getId(), cjml, uiData, null);
    }

    private native void changeRootFrame(String sceneId, float x, float y, float w, float h, MeasureFinishCallback callback);

    public void callComponentMethod(String compId, String methodName, Object[] args, Object callback) {
        nativeCallComponentMethod(getId(), compId, methodName, args, callback);
    }

    public void preloadResource() {
        nativePreloadResource(getId());
    }

    public void queryNodeInfo(List<String> ids, OnQueryNodeInfoListener onQueryNodeInfoListener) {
        queryNodeInfoNative(getId(), ids, onQueryNodeInfoListener);
    }

    public void queryNodesByNames(List<String> ids, OnQueryNodeInfoListener onQueryNodeInfoListener) {
        queryNodeInfoNativeByNames(getId(), ids, onQueryNodeInfoListener);
    }

    public void dumpJsData(OnDumpJsDataListener onDumpJsDataListener) {
        nativeDumpJsData(getId(), onDumpJsDataListener);
    }

    /**
     * Only the width and height of rectF are used; the origin passed to native code is always 0,0.
     */
    public void changeRootFrame(RectF rectF, MeasureFinishCallback callback) {
        changeRootFrame(getId(), 0, 0, rectF.width(), rectF.height(), callback);
    }

    public static native void queryNodeInfoNative(String sceneId, List<String> ids, OnQueryNodeInfoListener onQueryNodeInfoListener);

    public static native void queryNodeInfoNativeByNames(String sceneId, List<String> names, OnQueryNodeInfoListener onQueryNodeInfoListener);

    public static native String getMetaInfo(byte[] data);

    native void nativeDumpJsData(String sceneId, OnDumpJsDataListener onDumpJsDataListener);

    private native String initWithInstance(Object containerView, Object instance, String appInstanceId, String sourceId,
                                           int scene, int appMode, boolean v8, boolean transparent, Map<String, Float> renderOptions,
                                           String sceneName, long bizFlags, String url, String meta, String alias, boolean isSlide);

    private native int nativeInitMiniLayout(String sceneId, byte[] cjml, String uiData, String env, String uniqueId,
                                            long libMask, long kernelConfig, boolean memStrategy, boolean jsMode, boolean needPreInit,
                                            String bizCode, boolean jsDebug, boolean actDebug);

    private native void nativePreloadResource(String sceneId);

    private native void nativeRefreshFalconLayout(String sceneId, String uiData, String env,
                                                  OnRefreshListener onRefreshListener, int refreshType);

    private native int nativeRenderMiniMode(String sceneId, String cjml, String uiData, String mockApi);

    private native void nativeUpdateFalconLayout(String sceneId, String cjml, String uiData, String env,
                                                 String uniqueId, OnRefreshListener onRefreshListener);

    native float[] nativeGetSize(String sceneId);

    private native void setSceneLayoutFlag(String sceneId, boolean isLayout);

    private native String nativeGetJsonDiffString(String jsonStr1, String jsonStr2);

    public native void nativeCallComponentMethod(String sceneId, String compId, String methodName, Object[] args, Object callback);

    public native void attachView(Object mContainerView, String sceneId);

    public native void detachView(String sceneId, boolean isOffscreen);
}
