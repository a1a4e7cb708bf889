/*
 * A pull-to-refresh container that hosts a single sectioned staggered-grid list and passes list
 * edits straight through to it. init inflates the list as child 0 and turns pull gestures into
 * native "refresh" and "loadmore" events tagged with nodeID and instanceID. createView does a full
 * parse of a data map. There, "ext" builds the layout manager, adapter, spacing decoration and
 * optional header and footer, but only while the list has no adapter; "attrs" then feeds section
 * data. updateComponentData applies partial "ext" changes to those existing objects, and border
 * properties go to a lazily created drawable painted in onDraw.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvebex.cube.cubebridge.CubeResourceIds;
import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.CKListActionInterface;
import com.dalvebex.cube.cubecore.component.CKListRefreshInterface;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKSectionedRecyclerViewAdapter;
import com.dalvebex.cube.cubecore.jni.CKContainerJNI;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Pull mechanics come from CKPullLayout, including the header and footer fields and
 * setIgnoreTouchEvent; the interfaces mostly forward to mfListView or return fixed values.
 */
public class CKRefreshLayout extends CKPullLayout implements CKListActionInterface, CKListRefreshInterface, ICKComponentProtocolInternal {
    private Paint paint;
    private Path path;

    /**
     * Component Adapter
     */
    private CKComponentAdapter mCKComponentAdapter;

    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    float borderWidth;
    int borderLeftStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderTopStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderRightStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderBottomStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderColor;
    /**
     * Created in init and added at child index 0; updateFrame finds it again through
     * getChildAt(0), so nothing may be inserted before it.
     */
    public CKWaterfallView mfListView = null;
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise each
     * layout update would stack another spacing pass.
     */
    CKItemDecoration ckItemDecoration;
    /**
     * Last frame passed to updateFrame, null until the first call; the passed Rect is stored as
     * is.
     */
    Rect mRect = null;
    /**
     * Stays null until updateBaseProperty receives its first non-null key and value; onDraw skips
     * border drawing until then.
     */
    CKDrawable borderDrawable;
    private float shadowRadius;
    private int shadowColor;
    private float shadowOffsetWidth;
    private float shadowOffsetHeight;
    private float shadowOpacity;
    private boolean shadowIsSet = false;

    /**
     * Both IDs stay empty until an "ext" map supplies vNodeId and instanceId; they are sent with
     * every refresh and loadmore event.
     */
    String nodeID = "";
    String instanceID = "";

    public CKRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CKRefreshLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from both constructors, so the adapter, inner list and pull listener exist before any
     * data call arrives.
     */
    public void init() {
        mCKComponentAdapter = new CKComponentAdapter(this);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated with a null parent, so the layout XML sets no params and the explicit
        // MATCH_PARENT params are supplied when adding.
        mfListView = (CKWaterfallView) inflater.inflate(CubeResourceIds.layout.cb_layout_recyclerview, null);
        mfListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mfListView, 0, layoutParams);

        this.setOnPullListener(new CKOnPullListener() {
            @Override
            public void onRefresh() {
                CKLogUtil.i("CKWaterfall", "onRefresh");
                // The pull gesture is only reported to the native side; this class ends no refresh
                // itself.
                CKContainerJNI.fireEvent("refresh", nodeID, instanceID, null, false, false);
            }

            @Override
            public void onLoadMore() {
                CKLogUtil.i("CKWaterfall", "onLoadMore");
                CKContainerJNI.fireEvent("loadmore", nodeID, instanceID, null, false, false);
            }
        });
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // The component adapter may hold an accessibility name from component data; null falls
        // back to the platform class name.
        String accessibilityClassName = mCKComponentAdapter.getAccessibilityClassName();
        if (accessibilityClassName != null) {
            return accessibilityClassName;
        }
        return super.getAccessibilityClassName();
    }

    @Override
    public void setIgnoreTouchEvent(boolean ignore) {
        super.setIgnoreTouchEvent(ignore);
    }

    /**
     * Every section, header, footer and cell edit below is a direct pass-through to the inner list
     * with the same indices and anim flag.
     */
    @Override
    public void addSection(int section, boolean anim) {
        mfListView.addSection(section, anim);
    }

    @Override
    public void updateSection(int section, boolean anim) {
        mfListView.updateSection(section, anim);
    }

    @Override
    public void removeSection(int section, boolean anim) {
        mfListView.removeSection(section, anim);
    }

    @Override
    public void addHeader(int section, boolean anim) {
        mfListView.addHeader(section, anim);
    }

    @Override
    public void updateHeader(int section, boolean anim) {
        mfListView.updateHeader(section, anim);
    }

    @Override
    public void removeHeader(int section, boolean anim) {
        mfListView.removeHeader(section, anim);
    }

    @Override
    public void addFooter(int section, boolean anim) {
        mfListView.addFooter(section, anim);
    }

    @Override
    public void updateFooter(int section, boolean anim) {
        mfListView.updateFooter(section, anim);
    }

    @Override
    public void removeFooter(int section, boolean anim) {
        mfListView.removeFooter(section, anim);
    }

    @Override
    public void addCell(int section, int cell, boolean anim) {
        mfListView.addCell(section, cell, anim);
    }

    @Override
    public void updateCell(int section, int cell, boolean anim) {
        mfListView.updateCell(section, cell, anim);
    }

    @Override
    public void removeCell(int section, int cell, boolean anim) {
        mfListView.removeCell(section, cell, anim);
    }

    @Override
    public void reloadAll(final Object data) {
        // Called off the main thread, the reload is posted to this view's queue and runs later; on
        // the main thread it runs synchronously before returning.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    mfListView.reloadAll(data);
                }
            });
        } else {
            mfListView.reloadAll(data);
        }
    }

    @Override
    public void release() {
        mfListView.release();
    }

    @Override
    public void smoothMoveToPosition(int section, int cell, int offset) {
        mfListView.smoothMoveToPosition(section, cell, offset);
    }

    @Override
    public boolean isScrolling() {
        return mfListView.isScrolling();
    }

    @Override
    public Point getScrollOffset() {
        // Casts to StaggeredGridLayoutManager, which exists only after updateExt has run, and only
        // the main axis is measured: a vertical list scrolled 300px gives (0, 300).
        boolean isVertical = ((StaggeredGridLayoutManager) mfListView.getLayoutManager()).canScrollVertically();
        int x = 0;
        int y = 0;
        if (isVertical) {
            y = mfListView.computeVerticalScrollOffset();
        } else {
            x = mfListView.computeHorizontalScrollOffset();
        }

        return new Point(x, y);
    }

    @Override
    public boolean isNeedSyncOrNot() {
        return mfListView.isNeedSyncOrNot();
    }


    public void invalidateAll() {
        // Requires an adapter; before updateExt has installed one, getAdapter() returns null here.
        mfListView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Rebinds all items on the first frame or when the frame differs by Rect.equals; an equal
     * frame triggers no rebind. Either way the new frame is remembered.
     */
    public void updateFrame(Rect frame) {
        if (mRect != null) {
            if (!mRect.equals(frame)) {
                if (getChildAt(0) != null && ((CKWaterfallView) getChildAt(0)).getAdapter() != null) {
                    ((CKWaterfallView) getChildAt(0)).getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            if (getChildAt(0) != null && ((CKWaterfallView) getChildAt(0)).getAdapter() != null) {
                ((CKWaterfallView) getChildAt(0)).getAdapter().notifyDataSetChanged();
            }
        }
        mRect = frame;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn after the pull layout's own content and is sized from the layout
        // params rather than the measured size.
        if (borderDrawable != null) {
            borderDrawable.setDrawableWidth(getLayoutParams().width);
            borderDrawable.setDrawableHeight(getLayoutParams().height);
            borderDrawable.draw(canvas);
        }
    }

    @Override
    public View createView(Map<String, Object> data, View view, int w, int h) {
        // The reuse view only affects the log; this same instance is always returned.
        CKLogUtil.d("CKRefreshLayout", "createView w: " + w + "h : " + h + " isReuse:" + (view != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (data != null)
            this.parseData(data);
        return this;
    }

    @Override
    public void updateComponentData(Map<String, Object> data) {
        CKLogUtil.d("CKRefreshLayout", "updateComponentData  viewId:" + this.getId() + " hashcode:" + this.hashCode());
        // Only a non-null map updates anything, and accessibility data is refreshed from the same
        // map after ext and attrs.
        if (data != null) {
            this.parseIncrementData(data);
            mCKComponentAdapter.updateAccessibilityData(data);
        }
    }

    @Override
    public void reset() {
        mCKComponentAdapter.reset();
    }

    /**
     * Each entry is handled on its own. Because updateAttrs needs an adapter, sections in this
     * first parse apply only if "ext" is visited before "attrs" or an earlier call already built
     * the adapter.
     */
    private void parseData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            CKLogUtil.d(this.getClass().getSimpleName(), "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
                this.updateStyle(entry.getValue());
            } else if ("events".equals(entry.getKey())) {
            }
            if ("ext".equals(entry.getKey())) {
                this.updateExt(entry.getValue());
            }
            if ("attrs".equals(entry.getKey())) {
                this.updateAttrs(entry.getValue());
            }
        }
    }

    /**
     * Unlike parseData, style entries are not applied here, and "ext" goes to the incremental
     * updater that edits existing objects.
     */
    private void parseIncrementData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();

            CKLogUtil.d(this.getClass().getSimpleName(), "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
            } else if ("events".equals(entry.getKey())) {
            }
            if ("ext".equals(entry.getKey())) {
                this.updateIncrementExt(entry.getValue());
            }
            if ("attrs".equals(entry.getKey())) {
                this.updateAttrs(entry.getValue());
            }
        }
    }

    private void updateStyle(Object value) {
    }

    private void updateAttrs(Object value) {
        // Without an adapter, section data is dropped rather than kept for later.
        if (mfListView.getAdapter() == null) {
            return;
        }
        // The value must be a Map; any other type throws ClassCastException, which nothing in this
        // path catches.
        Map attrsMap = (Map) value;
        if (attrsMap.containsKey("sections")) {
            mfListView.parseListData(attrsMap.get("sections"));
        }
    }

    /**
     * One-time setup that acts only while the list has no adapter, so once it succeeds later calls
     * do nothing and changes must come through updateIncrementExt. Any exception is printed and
     * swallowed, leaving whatever was set before it.
     */
    private void updateExt(Object value) {
        try {
            if (mfListView.getAdapter() == null) {
                Map extMap = (Map) value;
                boolean showScrollBar = false;
                if (extMap.containsKey("showBar")) {
                    showScrollBar = CKComponentUtils.parseBooleanValue("showBar", true, extMap);
                }
                int orientation = 0;
                if (extMap.containsKey("orientation")) {
                    // Unlike the incremental path, orientation must be a numeric String; a failure
                    // here happens before setAdapter, so the next call retries the whole setup.
                    orientation = Integer.parseInt((String) extMap.get("orientation"));
                }
                // spanCount is columns when vertical (orientation 0) and rows when horizontal
                // (1). Any other orientation keeps spanCount at 1 and still gets a horizontal
                // layout. For example, column "0" or "-2" is clamped to 1.
                int spanCount = 1;
                if (orientation == 0) {
                    if (extMap.containsKey("column")) {
                        spanCount = CKComponentUtils.getIntValue("column", 1, extMap);
                        if (spanCount <= 0) {
                            spanCount = 1;
                        }
                    }
                } else if (orientation == 1) {
                    if (extMap.containsKey("row")) {
                        spanCount = CKComponentUtils.getIntValue("row", 1, extMap);
                        if (spanCount <= 0) {
                            spanCount = 1;
                        }
                    }
                }

                float groupSpace = 0;
                float cellSpace = 0;
                if (extMap.containsKey("groupSpace")) groupSpace = CKComponentUtils.getFloatValue("groupSpace", 0, extMap);
                if (extMap.containsKey("cellSpace")) cellSpace = CKComponentUtils.getFloatValue("cellSpace", 0, extMap);
                if (extMap.containsKey("vNodeId")) nodeID = (String) extMap.get("vNodeId");
                if (extMap.containsKey("instanceId")) instanceID = (String) extMap.get("instanceId");

                // Only the main-axis scroll bar is enabled; "showBar" false or absent turns both
                // off.
                if (showScrollBar) {
                    if (orientation == 0) {
                        mfListView.setVerticalScrollBarEnabled(true);
                    } else {
                        mfListView.setHorizontalScrollBarEnabled(true);
                    }
                } else {
                    mfListView.setVerticalScrollBarEnabled(false);
                    mfListView.setHorizontalScrollBarEnabled(false);
                }
                String viewID = (String) extMap.get("viewId");
                // Orientation 0 maps to VERTICAL and every other value, including 2 or -1, to
                // HORIZONTAL.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount,
                        orientation == 0 ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL);
                mfListView.setLayoutManager(staggeredGridLayoutManager);
                CKSectionedRecyclerViewAdapter adapter = new CKSectionedRecyclerViewAdapter();
                // viewId may be absent, in which case the adapter receives null.
                adapter.setScenePtr(viewID);
                mfListView.setAdapter(adapter);

                if (ckItemDecoration != null){
                    mfListView.removeItemDecoration(ckItemDecoration);
                }
                // Spacing floats are truncated by the int casts, so a groupSpace of 7.9 becomes 7.
                ckItemDecoration = new CKItemDecoration((int) groupSpace, (int) cellSpace, spanCount, orientation);
                mfListView.addItemDecoration(ckItemDecoration);

                mfListView.setItemAnimator(new DefaultItemAnimator());

                boolean hasRefresh = false;
                if (extMap.containsKey("hasRefresh")) hasRefresh = CKComponentUtils.parseBooleanValue("hasRefresh", false, extMap);

                boolean hasLoading = false;
                if (extMap.containsKey("hasLoading")) hasLoading = CKComponentUtils.parseBooleanValue("hasLoading", false, extMap);
                // Header and footer are added only for a vertical list with both flags true;
                // otherwise pulling is disabled, so hasRefresh alone enables nothing.
                if (orientation == 0 && hasRefresh && hasLoading) {
                    CKHeaderView ckHeaderView = new CKHeaderView(getContext());
                    addHeader(ckHeaderView);
                    setHeader(ckHeaderView);

                    CKFooterView ckFooterView = new CKFooterView(getContext());
                    addFooter(ckFooterView);
                    setFooter(ckFooterView);
                }else {
                    setIgnoreTouchEvent(true);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the adapter built by updateExt and returns early otherwise. Orientation is read with
     * getIntValue here, not parsed from a String. Each group of settings changes only when all of
     * its keys are present in the same map.
     */
    private void updateIncrementExt(Object value) {
        if (mfListView.getAdapter() == null) {
            return;
        }
        Map extMap = (Map) value;
        boolean showScrollBar = false;
        if (extMap.containsKey("showBar")) {
            showScrollBar = CKComponentUtils.parseBooleanValue("showBar", true, extMap);
        }
        int orientation = 0;
        if (extMap.containsKey("orientation")) {
            orientation = CKComponentUtils.getIntValue("orientation", 0, extMap);
        }
        // spanCount is not clamped here: column 0 gives the layout manager max(0, 1) = 1 spans,
        // while the decoration receives 0.
        int spanCount = 1;
        if (orientation == 0) {
            if (extMap.containsKey("column")) {
                spanCount = CKComponentUtils.getIntValue("column", 1, extMap);
            }
        } else if (orientation == 1) {
            if (extMap.containsKey("row")) {
                spanCount = CKComponentUtils.getIntValue("row", 1, extMap);
            }
        }

        float groupSpace = 0;
        float cellSpace = 0;
        if (extMap.containsKey("groupSpace")) groupSpace = CKComponentUtils.getFloatValue("groupSpace", 0, extMap);
        if (extMap.containsKey("cellSpace")) cellSpace = CKComponentUtils.getFloatValue("cellSpace", 0, extMap);

        if (extMap.containsKey("viewId")) {
            String viewID = (String) extMap.get("viewId");
            ((CKSectionedRecyclerViewAdapter) mfListView.getAdapter()).setScenePtr(viewID);
        }

        // Layout and spacing are rebuilt only when groupSpace, cellSpace and orientation all
        // arrive together; a map with only cellSpace leaves the current spacing unchanged.
        if (extMap.containsKey("groupSpace") && extMap.containsKey("cellSpace") && extMap.containsKey("orientation")) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mfListView.getLayoutManager();
            layoutManager.setOrientation(orientation == 0 ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL);
            layoutManager.setSpanCount(Math.max(spanCount, 1));
            if (ckItemDecoration != null){
                mfListView.removeItemDecoration(ckItemDecoration);
            }
            ckItemDecoration = new CKItemDecoration((int) groupSpace, (int) cellSpace, spanCount, orientation);
            mfListView.addItemDecoration(ckItemDecoration);
        }

        // Scroll bars change only when showBar and orientation are both present, since orientation
        // picks the axis.
        if (extMap.containsKey("showBar") && extMap.containsKey("orientation")) {
            if (showScrollBar) {
                if (orientation == 0) {
                    mfListView.setVerticalScrollBarEnabled(true);
                } else {
                    mfListView.setHorizontalScrollBarEnabled(true);
                }
            } else {
                mfListView.setVerticalScrollBarEnabled(false);
                mfListView.setHorizontalScrollBarEnabled(false);
            }
        }

        boolean hasRefresh = false;
        if (extMap.containsKey("hasRefresh")) {
            hasRefresh = CKComponentUtils.parseBooleanValue("hasRefresh", false, extMap);
        }
        boolean hasLoading = false;
        if (extMap.containsKey("hasLoading")) {
            hasLoading = CKComponentUtils.parseBooleanValue("hasLoading", false, extMap);
        }
        // The pull state changes only when all three keys are present; any other combination
        // leaves touch handling as it was.
        if (extMap.containsKey("orientation") && extMap.containsKey("hasRefresh") && extMap.containsKey("hasLoading")) {
            if (orientation == 0 && hasRefresh && hasLoading) {
                setIgnoreTouchEvent(false);
                // The null checks keep repeated updates from adding a second header or footer
                // view.
                if (header == null) {
                    CKHeaderView ckHeaderView = new CKHeaderView(getContext());
                    addHeader(ckHeaderView);
                    setHeader(ckHeaderView);
                }

                if (footer == null) {
                    CKFooterView ckFooterView = new CKFooterView(getContext());
                    addFooter(ckFooterView);
                    setFooter(ckFooterView);
                }
            } else {
                setIgnoreTouchEvent(true);
            }
        }


        // Rebinds every item even when no key in the map matched.
        mfListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateBaseProperty(String key, Object value) {
        try {
            // A null key or value is ignored; otherwise the drawable parses the property and a
            // redraw is requested.
            if (key != null && value != null) {
                if (borderDrawable == null) {
                    borderDrawable = new CKDrawable();
                }
                borderDrawable.parseProperty(key, value);
                invalidate();
            }
        } catch (Exception e) {
            // Parse failures are logged by message only and leave the drawable with whatever it
            // parsed before.
            CKLogUtil.e("CKRefreshLayout", e.getMessage());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public Object getAdapter(int componentType) {
        // The same component adapter is returned whatever component type is asked for.
        return mCKComponentAdapter;
    }

    @Override
    public boolean canReuse() {
        // Returning false keeps this view out of component reuse.
        return false;
    }

    @Override
    public float getContentWidth() {
        // Content width and height are reported as 0; no content size is tracked here.
        return 0;
    }

    @Override
    public float getContentHeight() {
        return 0;
    }

    @Override
    public float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> events, int suggestedWidth, int suggestedHeight) {
        // No self-measurement is offered; null is returned for any input.
        return null;
    }

    @Override
    public void updateContentSize(float width, float height) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    /**
     * The activity lifecycle hooks do nothing here, and onActivityBack returns false so back
     * presses are not consumed.
     */
    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

}
