/*
 * Base Android view group for views backed by a native CKScene. Unless the mode is APP_MODE_TPL,
 * the constructor creates a CKMinpScene and a CKPageInstance with the scene's id and marks the
 * scene created. Activity lifecycle calls drive the scene's page state and add or remove the view
 * in a registry keyed by context hash code and scene id, which findAppViewBySceneId searches.
 * Layout passes the view's bounds to the scene as its root frame, and scroll events are filtered
 * by a threshold before reaching listeners. Listener registries are keyed by page instance id and
 * cleared by that id on destroy.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dalvebex.cube.cubecore.context.CKManager;
import com.dalvebex.cube.cubecore.jni.CKMinpScene;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CKBaseView extends CKView implements CKView.CKOverScrollListener, CKView.CKScrollListener {

    protected final static String TAG = "CORE:CKView";

    protected String pageUrl;

    protected CKScrollListener ckScrollListener;

    protected CKOverScrollListener ckOverScrollListener;

    // 当前 scrollY 的滚动偏移量
    protected int scrollY = 0;

    /**
     * Offsets at the last notified scroll; the deltas passed to ckScrollListener are measured from
     * these, not from the previous event.
     */
    protected int lastScrollY = 0;

    protected int lastScrollX = 0;

    /**
     * Minimum vertical change between scroll callbacks. initConfig reads it from config; if it is
     * still -1, setFrame derives it from the first frame as height / 100, e.g. a frame 2400 high
     * gives 24.
     */
    protected int scrollYCallbackRate = -1;

    protected CKPageInstance pageInstance;

    //是否需要把外层container的frame设置进CKScene
    protected boolean adaptToOuterContainer = true;

    /**
     * 当前cubeView使用的scene
     */
    protected CKScene scene = null;

    /**
     * Reused for the bounds on every layout change instead of allocating a new RectF each time.
     */
    protected RectF rectF = new RectF();

    /**
     * This is the identity hash of this object. The protocol constructor argument goes only to the
     * scene.
     */
    protected String viewId = String.valueOf(hashCode());

    /**
     * Bound to the main looper; onDestroy uses it to run pageInstance.onDestroy on the main thread
     * and to defer scene teardown.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null appInstanceId reaches the scene as an empty string. In APP_MODE_TPL mode scene and
     * pageInstance stay null, and getPageInstanceId, getPageState and the lifecycle methods handle
     * that with null checks.
     */
    public CKBaseView(String appInstanceId, Context context, int protocol, int modelType, int runtimeFeatures, String hostAppId) {
        super(context);
        // modelType 为 2 时不创建 scene
        if (modelType != APP_MODE_TPL) {
            this.scene = new CKMinpScene(this, appInstanceId == null ? "" : appInstanceId, String.valueOf(context.hashCode()), protocol, modelType, runtimeFeatures, hostAppId);
            pageInstance = new CKPageInstance(getContext(), this.scene.getId());
            this.scene.updateState( CKScene.PAGE_STATE.STATE_CREATED);
        }
        // Runs in every mode, so the scroll rate config is read even when there is no scene.
        initConfig();

        setClipChildren(false);
    }

    public CKBaseView(String appInstanceId, Context context, int protocol, int modelType) {
        // Shorter form with no runtime features and an empty host app id.
        this(appInstanceId, context, protocol, modelType, 0, "");
    }

    /**
     * 动态指定当前scene的engine
     */
    public void setEngine(Object engine) {
        if (scene != null) {
            scene.setEngine(engine);
        }
    }

    /**
     * 配置加载
     */
    private void initConfig() {
        //Y 轴回调触发的频率
        scrollYCallbackRate = CKConfigUtil.getIntConfig("CKVIEW_SCROLL_CALLBACK_Y", -1);
    }

    public void setScrollListener(CKScrollListener scrollListener) {
        // The view is stored under its page instance id, and onDestroy removes it by the same id,
        // so that id must not change in between.
        this.ckScrollListener = scrollListener;
        // 记录 view
        sCKViewListeners.put(getPageInstanceId(), this);
    }

    public void setOverScrollListener(CKOverScrollListener overScrollListener) {
        this.ckOverScrollListener = overScrollListener;
        // 记录 view
        sCKViewOverListeners.put(getPageInstanceId(), this);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void addScrollListener(CKScrollListener listenr) {
        // Appends to the list stored for this page instance id, creating it on first use; the put
        // stores a newly created list. Duplicate listeners are not filtered out.
        List<CKScrollListener> listeners = sPullCKViewListeners.get(getPageInstanceId());
        if (listeners == null) {
            listeners = new ArrayList<CKScrollListener>();
        }
        listeners.add(listenr);
        sPullCKViewListeners.put(getPageInstanceId(), listeners);
    }

    @Override
    public void onOverScroll(int x, int y) {
        if (ckOverScrollListener != null) {
            ckOverScrollListener.onOverScroll(x, y);
        }
    }

    @Override
    public int getScrollDistance() {
        return scrollY;
    }

    /**
     * 更新 frame, 去 reLayout
     */
    public void setFrame(RectF frame) {
        // The rate is derived only when neither config nor an earlier frame has set it; later
        // frames of another size do not recompute it.
        if (scrollYCallbackRate == -1) {
            scrollYCallbackRate = (int) (frame.height() / 100);
        }
        CKLogUtil.i(TAG,
                String.format("CKView frame is %s %s and callbackRate is %s ",
                        frame.width(), frame.height(), scrollYCallbackRate));
        if (scene != null) {
            scene.setRootFrame(frame);
        }
    }

    /**
     * 此方法应当在Activity的onResume执行时进行调用
     */
    public void onResume() {
        CKLogUtil.i(TAG, this.toString() + " onResume");
        if (scene != null) {
            scene.updateState(CKScene.PAGE_STATE.STATE_APPEAR);
        }
        // Accessibility state is refreshed on every resume, even when there is no scene.
        CKManager.updateAccssesibilityEnable(MFSystemInfo.isAccessibilityEnable());
    }

    protected CKScene getScene() {
        return scene;
    }

    public String getPageInstanceId() {
        // Views without a scene report an empty id, and the listener and activity registries then
        // store them under the empty string.
        if (scene == null) {
            return "";
        }
        return scene.getId();
    }

    protected String getViewId() {
        return viewId;
    }

    /**
     * 此方法应当在Activity的onPause执行时进行调用
     */
    public void onPause() {
        CKLogUtil.i(TAG, this.toString() + " onPause");
        if (scene != null) {
            scene.updateState(CKScene.PAGE_STATE.STATE_DISAPPEAR);
        }
    }

    /**
     * 此方法应当在Activity的onCreate执行时进行调用
     */
    public void onCreate() {
        CKLogUtil.i(TAG, this.toString() + " onCreate");
        // The registry key is the context hash code, so views sharing one Activity context share
        // one inner map keyed by scene id. It holds weak references, so the registry alone does
        // not keep views alive; evitAll drops a whole context's map.
        int hashCode = getContext().hashCode();
        if (!sActivitiesCKAppViews.containsKey(hashCode)) {
            sActivitiesCKAppViews.put(hashCode, new HashMap<String, WeakReference<CKBaseView>>());
        }
        sActivitiesCKAppViews.get(hashCode).put(getPageInstanceId(), new WeakReference<CKBaseView>(this));
        if (pageInstance != null){
            pageInstance.onCreate();
        }
    }

    /**
     * 此方法应当在Activity的onDestroy执行时进行调用
     */
    public void onDestroy() {
        CKLogUtil.i(TAG, this.toString() + " onDestroy");
        int hashCode = getContext().hashCode();
        // Only this view's entry is removed; the per-context map stays even when it becomes empty.
        if (sActivitiesCKAppViews.containsKey(hashCode)) {
            sActivitiesCKAppViews.get(hashCode).remove(getPageInstanceId());
        }
        //解注册
        CKFuncProxyManager.getInstance().unregisterModule(getPageInstanceId());
        // 移除 当前View
        sCKViewListeners.remove(getPageInstanceId());
        sCKViewOverListeners.remove(getPageInstanceId());
        sPullCKViewListeners.remove(getPageInstanceId());
        //在主线程发布 onDestroy事件
        if (Looper.myLooper() == Looper.getMainLooper()){
            if (pageInstance != null){
                pageInstance.onDestroy();
            }
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageInstance != null){
                        pageInstance.onDestroy();
                    }
                }
            });
        }

        // destroy the scene after a short delay
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later on the main thread, so in both branches above
                // pageInstance.onDestroy happens first. The state is set to STATE_DESTROY before
                // the scene is destroyed.
                if (scene != null) {
                    scene.updateState(CKScene.PAGE_STATE.STATE_DESTROY);
                    scene.destroy();
                }
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side is the exact spec size when given, otherwise the largest measured child size;
        // an AT_MOST bound is not applied to the result, and with no children a non-exact side
        // measures 0.
        int measuredWidth = 0;
        int measuredHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured first so the measured sizes read below are current.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            for (int i = 0; i < count; i++) {
                int childWidth = getChildAt(i).getMeasuredWidth();
                if (childWidth > measuredWidth) {
                    measuredWidth = childWidth;
                }
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            for (int i = 0; i < count; i++) {
                int childHeight = getChildAt(i).getMeasuredHeight();
                if (childHeight > measuredHeight) {
                    measuredHeight = childHeight;
                }
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The scene's root frame is updated only when bounds changed, adaptToOuterContainer is set
        // and both sides are positive. The values are parent-relative, e.g. bounds (0, 100, 1080,
        // 2020) send a frame 1080 wide and 1920 high.
        if (changed) {
            rectF.left = l;
            rectF.right = r;
            rectF.top = t;
            rectF.bottom = b;
            if (adaptToOuterContainer && rectF.width() > 0 && rectF.height() > 0) {
                setFrame(rectF);
            }
        }

        int count = getChildCount();
        // Each child keeps its current left and top and is only resized to its measured size.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int childLeft = view.getLeft();
            int childTop = view.getTop();
            view.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    public void onScroll(int x, int y, int scrollX, int scrollY) {
        if (ckScrollListener != null) {
            if (Math.abs(scrollY - lastScrollY) >= scrollYCallbackRate || scrollY == 0) {
                ckScrollListener.onScroll(scrollX - lastScrollX, scrollY - lastScrollY, scrollX, scrollY);
                lastScrollY = scrollY;
                lastScrollX = scrollX;
            }
        }
        this.scrollY = scrollY;
    }

    public CKScene.PAGE_STATE getPageState() {
        if (scene == null) {
            return CKScene.PAGE_STATE.STATE_DEFAULT;
        }
        return scene.getPageState();
    }

    protected void setScene(CKScene scene) {
        this.scene = scene;
    }

    protected void setPageInstance(CKPageInstance pageInstance) {
        this.pageInstance = pageInstance;
    }

    //用于管理与同一个Activity相关的所有View
    //Key 是 Activity hashCode
    //Value 是 key为 scene的id, value为 view
    private static HashMap<Integer, HashMap<String, WeakReference<CKBaseView>>> sActivitiesCKAppViews = new HashMap<Integer, HashMap<String, WeakReference<CKBaseView>>>();

    /**
     * Searches each context's map for the scene id and returns the first view still alive; an
     * empty id or cleared references give null.
     */
    public static CKBaseView findAppViewBySceneId(String sceneId) {
        for (Map.Entry<Integer, HashMap<String, WeakReference<CKBaseView>>> entry : sActivitiesCKAppViews.entrySet()) {
            if (entry.getValue() != null && !TextUtils.isEmpty(sceneId)) {
                WeakReference<CKBaseView> view = entry.getValue().get(sceneId);
                if (view != null && view.get() != null) {
                    return view.get();
                }
            }
        }
        return null;
    }

    /**
     * Drops every view registered under one context hash code, the key onCreate uses.
     */
    public static void evitAll(int hashCode) {
        if (sActivitiesCKAppViews.containsKey(hashCode)) {
            sActivitiesCKAppViews.remove(hashCode);
        }
    }

    /**
     * Does nothing here; CKAppView overrides it to keep the client and bind it to the scene.
     */
    @Override
    public void setCubeViewClient(CKViewClient client) {
    }
}
