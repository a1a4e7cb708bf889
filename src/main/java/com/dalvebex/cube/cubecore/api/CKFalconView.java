/*
 * Displays the view tree of a CKFalconInstance without a scene of its own. Page identity comes
 * from the bound instance; bind, load and the create, resume and pause hooks do nothing, and the
 * JS bridge returns empty objects. bindInstance records the instance with its data and environment
 * hashes. When size adjustment is on, wrap-content measurement uses the instance's computed size,
 * with an optional re-measure of height for a different width. An optional placeholder fills the
 * view and is kept as the last child, so content added at the end goes before it and the
 * placeholder draws over it while visible.
 */
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * 用于展示 CKFalconInstance 的 view 树
 */
public class CKFalconView extends CKBaseView {

    private CKFalconInstance instance;

    private View placeHolderView = null;

    /**
     * False after a null drawable is set; the placeholder view is kept, but changePlaceHolderState
     * will not show it again.
     */
    private boolean isPlaceHolderValid;

    private Object engine;
    /**
     * 数据hash
     */
    private int dataHash;

    /**
     * env信息hash
     */
    private int envHash;

    /**
     * Starts from the CK_ADJUST_SIZE_CHANGE config; when false, onMeasure uses the base rule of
     * exact spec or largest child.
     */
    private boolean adjustSizeChange;

    /**
     * Both flags are read once, when the class is initialized, so later config changes do not
     * affect them.
     */
    private static final boolean ADJUST_SIZE_CHANGE = CKConfigUtil.getSingleBooleanConfig("CK_ADJUST_SIZE_CHANGE", false);
    private static final boolean MEASURE_ROLL_BACK = CKConfigUtil.getSingleBooleanConfig("ck_measure_rollback", false);

    public CKFalconView(Context context, Object engine) {
        // protocol 1 and modelType 2, so the base class creates no scene or pageInstance. The
        // lifecycle methods below are left empty to match.
        super("", context, 1, APP_MODE_TPL);
        setClickable(false);
        this.engine = engine;
        adjustSizeChange = ADJUST_SIZE_CHANGE;
        // With this false, onLayout never sends the outer bounds as a root frame.
        this.adaptToOuterContainer = false;
    }

    /**
     * Hashes are copied at bind time, so getDataHash and getEnvHash give the values the instance
     * had when bound; unbinding resets both to 0.
     */
    protected void bindInstance(CKFalconInstance instance){
        if (instance == null) {
            this.instance = null;
            dataHash = 0;
            envHash = 0;
        } else  {
            this.instance = instance;
            dataHash = instance.getBindDataHash();
            envHash = instance.getBindEnvHash();
        }
    }

    public CKInstance getBindInstance(){
        return instance;
    }

    @Override
    public String getPageInstanceId() {
        // Identity comes from the instance, not a scene, so listener registries key this view by
        // the instance id, or by an empty string with no instance.
        return instance == null ? "" : instance.getId();
    }

    @Override
    public JSONObject callJsBridge(String function, JSONObject params) {
        return new JSONObject();
    }

    @Deprecated
    @Override
    public void bind(String pageUrl, Bundle option) {

    }

    @Override
    public String getAppInstanceId() {
        return "";
    }

    @Override
    protected boolean ignoreKeyBord() {
        return true;
    }

    @Override
    public void load() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only the scroll and pull listener entries are removed; there is no scene to tear down.
        CKLogUtil.i("FalconView", "onDestroy:" + hashCode() + "," + getPageInstanceId());
        // 移除 当前View
        sCKViewListeners.remove(getPageInstanceId());
        sPullCKViewListeners.remove(getPageInstanceId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CKLogUtil.i("FalconView", "onAttachedToWindow:" + hashCode() + "," + getPageInstanceId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CKLogUtil.i("FalconView", "onDetachedFromWindow:" + hashCode() + "," + getPageInstanceId());
    }

    public void adjustSizeChange(boolean value) {
        adjustSizeChange = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!adjustSizeChange) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measuredWidth = 0;
        int measuredHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are still measured even though their sizes do not set this view's size in this
        // branch.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // An exact width wins; otherwise the instance's width is used, or 0 with no instance.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (instance != null) {
            // 外部未传入width的值（wrap-content），就以instance测量出来的宽度为准
            measuredWidth = instance.getSize().width();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (MEASURE_ROLL_BACK){
            if (measuredWidth > 0 && instance != null && measuredWidth != instance.getSize().width()) {
                measuredHeight = instance.measureHeight(measuredWidth);
            } else if (instance != null){
                measuredHeight = instance.getSize().height();
            }
        } else {
            if (instance != null) {
                measuredHeight = instance.getSize().height();
            }
        }
        CKLogUtil.i("falcon view onMeasure result is " + measuredWidth + " - " + measuredHeight
                + " sceneId " + (scene == null ? "" : scene.getId()) + " insId:" + (instance != null ? instance.getId() : ""));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (instance != null) {
            instance.tryToFindScrollViewUseToFlashWhite();
        }
    }

    /**
     * Creates the placeholder on the first non-null drawable and adds it matching the parent;
     * later drawables only replace its background. A null drawable neither removes nor hides the
     * view.
     */
    protected void setPlaceHolderDrawable(Drawable placeHolder) {
        if (placeHolder == null) {
            isPlaceHolderValid = false;
        } else {
            isPlaceHolderValid = true;
            if (placeHolderView == null) {
                placeHolderView = new View(getContext());
                addView(placeHolderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            placeHolderView.setBackground(placeHolder);
        }
    }

    /**
     * Hiding works whenever the placeholder is visible; showing needs it to be GONE and a valid
     * drawable, so a view made INVISIBLE elsewhere is left as it is.
     */
    protected void changePlaceHolderState(boolean add) {
        if (placeHolderView == null) {
            return;
        }
        if (!add && placeHolderView.getVisibility() == View.VISIBLE) {
            placeHolderView.setVisibility(View.GONE);
        } else if (add && placeHolderView.getVisibility() == View.GONE && isPlaceHolderValid) {
            placeHolderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Appends (index -1 or the current child count) go just before a trailing placeholder,
        // e.g. children [A, placeholder] plus B at the end give [A, B, placeholder]. Other
        // indexes, and the placeholder itself, pass through unchanged.
        int childCount = getChildCount();
        // 占位 view 在最后时，新 view 插到它前面
        if (child != placeHolderView && childCount > 0 && getChildAt(childCount - 1) == placeHolderView
                && (index < 0 || index == childCount)) {
            super.addView(child, childCount - 1, params);
            return;
        }
        super.addView(child, index, params);
    }

    /**
     * Keeps the placeholder only when it is the first child, removing everything after it. If any
     * other view is first, all children are removed and placeHolderView is cleared, so the next
     * non-null drawable creates a new one.
     */
    public void cleanViews() {
        if (getChildCount() <= 0) {
            return;
        }
        if (getChildAt(0) == placeHolderView) {
            if (getChildCount() == 1) {
                return;
            }
            removeViews(1, getChildCount() - 1);
        } else {
            removeAllViews();
            placeHolderView = null;
        }
    }

    protected int getDataHash(){
        return this.dataHash;
    }

    protected int getEnvHash(){
        return this.envHash;
    }

    public Object getEngine() {
        return engine;
    }
}
