/*
 * Hosts a paging view whose page count is set by a native layout core, and keeps that core told
 * where the pager is. Full data maps arrive through createView, which reads styles, attrs and ext
 * into fields and then pushes them to the pager in updateViewData. Later partial maps arrive
 * through updateComponentData and apply only the keys they hold. List actions from the core change
 * only the adapter's page count and refresh the pager. Each selection and each layout sends the
 * scroll offset to CKContainerJNI, and a selection also fires a change event carrying the page
 * index.
 */
package com.dalvebex.cube.cubecore.component.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.cube.cubecore.component.CKComponentAdapter;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKDrawable;
import com.dalvebex.cube.cubecore.component.CKListActionInterface;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKSection;
import com.dalvebex.cube.cubecore.component.slider.viewpager.CKUltraViewPager;
import com.dalvebex.cube.cubecore.component.slider.viewpager.CKViewPager;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.cubecore.jni.CKContainerJNI;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.cubecore.layout.style.CKStyle;
import com.dalvebex.cube.platform.component.CKComponentInfo;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.ColorUtil;
import com.dalvebex.cube.platform.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the view, the list-action target and the page listener at once, so pager callbacks and
 * calls from the core all meet in this one object.
 */
public class CKSlider
        extends FrameLayout
        implements CKListActionInterface, CKViewPager.OnPageChangeListener, ICKComponentProtocolInternal {
    private static String TAG = "CORE:CKSlider";
    private CKViewPagerAdapter mAdapter;
    private CKUltraViewPager mViewPager;
    /**
     * Both indicator defaults are static and not final, so the values createView writes into them
     * apply to every CKSlider in the process from then on.
     */
    private static int DEFAULT_INDICATOR = 0x80FFFFFF;
    /**
     * As an int, -1 is 0xFFFFFFFF.
     */
    private static int DEFAULT_INDICATOR_SELECTED = -1;
    /**
     * Read in dp and turned into pixels by DisplayUtil.dp2px, then used directly as the radius,
     * while an itemSize value is halved to get a radius.
     */
    private static final int DEFAULT_INDICATOR_SIZE = 5;
    // 索引指示器的大小
    private int mIndicatorRadius;
    /**
     * Supplies the accessibility class name, accessibility updates and reset handling, and is what
     * getAdapter returns.
     */
    private CKComponentAdapter mCKComponentAdapter;
    /**
     * Last state reported by onPageScrollStateChanged; isNeedSyncOrNot reads it.
     */
    private int mScrollState;

    public CKSlider(Context context) {
        super(context);
        init();
    }

    public CKSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CKSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fills pages that have no children again. It only acts in infinite mode when the adapter
     * holds fewer than three pages. Pages that are null, already have children, or are not
     * CKBaseItem are skipped. While scrolling, both the page at idx and the page at idx + 1 are
     * refilled, since the next page comes into view. On selection, only the first page whose index
     * equals idx is refilled, and the method then returns. The index is reduced modulo the count:
     * with 2 pages, page index 3 renders data item 1.
     */
    protected void checkAndRebuildPageView(int idx, boolean onScroll){
        if (isInfinite && mAdapter.getCount() < 3 && mViewPager != null && mViewPager.getViewPager() != null) {
            // with fewer than 3 pages in infinite mode, empty pages are rendered again
            int count = mViewPager.getViewPager().getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup pageView = (ViewGroup) mViewPager.getViewPager().getChildAt(i);
                if(pageView == null){
                    continue;
                }
                if(pageView.getChildCount() > 0){
                    continue;
                }
                if (!(pageView instanceof CKBaseItem)) {
                    continue;
                }
                int index = ((CKBaseItem) pageView).getIndex();
                if (onScroll) {
                    if(index == idx || index == idx + 1){
                        mAdapter.reRenderView(pageView, index % mAdapter.getCount());
                    }
                } else {
                    if(index == idx){
                        mAdapter.reRenderView(pageView, index % mAdapter.getCount());
                        return;
                    }
                }
            }
        }
    }

    /**
     * The order of steps matters. The pager must be added and given its listener before any page
     * events, and it gets mAdapter before the first notify. setWillNotDraw(false) is needed
     * because a ViewGroup skips onDraw by default, and without it the border drawable would never
     * be painted.
     */
    public void init() {
        CKLogUtil.i(TAG, "CKSlider init ");

        mViewPager = new CKUltraViewPager(getContext());
        this.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The listener sits on the inner ViewPager, not on the wrapper, so onPageScrolled,
        // onPageSelected and onPageScrollStateChanged here get its events.
        mViewPager.getViewPager().addOnPageChangeListener(this);
        // 设置Adapter
        mAdapter = new CKViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.getAdapter().notifyDataSetChanged();
        mCKComponentAdapter = new CKComponentAdapter(this);
        this.setWillNotDraw(false);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // The component adapter's name wins when it is non-null; otherwise FrameLayout's own class
        // name is used.
        String classType = mCKComponentAdapter.getAccessibilityClassName();
        if (classType != null) {
            return classType;
        }
        return super.getAccessibilityClassName();
    }

    @Override
    public void setImportantForAccessibility(int mode) {
        // The mode is applied to the inner pager first and then to this view, so both keep the
        // same setting.
        if (mViewPager != null && mViewPager.getViewPager() != null) {
            mViewPager.getViewPager().setImportantForAccessibility(mode);
        }
        super.setImportantForAccessibility(mode);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        checkAndRebuildPageView(position, true);

        // The flag makes ignoreProfileNodeId run only on the first scroll callback for this
        // instance, using whatever node and instance IDs are held at that moment.
        if (!profileRecorded) {
            profileRecorded = true;
            CKScene.ignoreProfileNodeId(instanceID, nodeID);
        }
    }

    @Override
    public void onPageSelected(int position) {
        CKLogUtil.i("CKSlider", "Slider onPageSelected:" + position);

        checkAndRebuildPageView(position, false);

        // The offset is worked out from the pager's current item and size; see getScrollOffset.
        Point scrollOffset = getScrollOffset();
        CKContainerJNI.updateScrollOffset(instanceID, nodeID, scrollOffset.x, scrollOffset.y, 0, 0, 0, 0, false);

        HashMap<String, Object> ext = new HashMap<String, Object>();
        // The position is reduced modulo the page count, so infinite-loop positions map back to
        // data indexes: with 3 pages, position 7 reports index 1. The same index goes into both
        // the ext map, marked with ckPrivateComEvent, and the attrs map of the event data.
        ext.put("index", position % mAdapter.getCount());
        ext.put("ckPrivateComEvent", "1");

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("index", position % mAdapter.getCount());

        Map eventData = new HashMap();
        eventData.put("attrs", data);
        CKContainerJNI.fireEvent(ACTION_CHANE, nodeID, instanceID, ext, eventData, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void addCell(int indexPath, int insertAfter, boolean animated) {
        // indexPath and insertAfter are ignored, and the page count just grows by one. The log
        // shows the new size because it adds one before the assignment does.
        if (mAdapter != null) {
            CKLogUtil.i(TAG, "CKSlider addCell " + (mAdapter.dataSize + 1));
            mAdapter.dataSize = mAdapter.dataSize + 1;
            // The refresh goes through the adapter returned by getWrapAdapter rather than through
            // mAdapter. Every count change in this class does the same.
            mViewPager.getWrapAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void addFooter(int indexPath, boolean animated) {

    }

    @Override
    public void addHeader(int indexPath, boolean animated) {

    }

    @Override
    public void addSection(int currentSection, boolean animated) {

    }

    /**
     * Reuse is refused, so this view is never handed out again as a reuseView.
     */
    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void didFrameUpdated() {

    }

    @Override
    public float getContentHeight() {
        return 0;
    }

    @Override
    public float getContentWidth() {
        return 0;
    }

    /**
     * Always reports not scrolling, whatever mScrollState holds; isNeedSyncOrNot is the method
     * that reads the scroll state.
     */
    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void removeFooter(int indexPath, boolean animated) {

    }

    @Override
    public void removeHeader(int indexPath, boolean animated) {

    }

    @Override
    public void removeSection(int indexPath, boolean animated) {

    }

    @Override
    public float[] sizeOfView(Object object, Map<String, String> map, Map<String, Object> attrs,
                              int view_existed_width, int view_existed_height) {
        return null;
    }

    @Override
    public void updateCell(int indexPath, int nodeIndex, boolean animated) {

        // Only animated updates refresh the pager. A non-animated update leaves the pages as they
        // are until some later notify.
        if (mAdapter != null && animated) {
            mViewPager.getWrapAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void updateContentSize(float width, float height) {

    }

    @Override
    public void updateFooter(int indexPath, boolean animated) {

    }

    @Override
    public void updateHeader(int indexPath, boolean animated) {

    }

    @Override
    public void updateSection(int currentSection, boolean animated) {

    }

    @Override
    public void removeCell(int indexPath, int position, boolean animated) {
        if (mAdapter != null) {
            // The count is decremented without any check, so callers must not remove more cells
            // than the count holds. The log adds one back, so it shows the size before the
            // removal.
            mAdapter.dataSize = mAdapter.dataSize - 1;
            CKLogUtil.i(TAG, "removeCell addCell " + (mAdapter.dataSize + 1));
            mViewPager.getWrapAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Only the first section map is read, and its cellCount becomes the whole page count.
     * cellCount, headCount and footCount must be Integer values: a missing key or another type
     * fails on the int cast.
     */
    public void parseSection(ArrayList sectionData) {
        if (sectionData == null || sectionData.size() <= 0) {
            return;
        }

        Map data = (Map) sectionData.get(0);
        if (data == null) {
            CKLogUtil.e("CKListView", "data error 1!");
            return;
        }

        // 获取到指定区
        CKSection section = new CKSection();
        // Ignores the header and footer counts for the page total; the pager shows only cells.
        section.cellDataCount = (int) data.get("cellCount");
        section
                .setHasHeader((int) data.get("headCount") > 0);
        section
                .setHasFooter((int) data.get("footCount") > 0);

        int oriCount = mAdapter.dataSize;
        mAdapter.dataSize = section.cellDataCount;
        mViewPager.getWrapAdapter().notifyDataSetChanged();
        int need = section.cellDataCount;

    }

    @Override
    public void reloadAll(Object o) {
        if (o != null) {
            // Each section's cellNum overwrites the count instead of adding to it, so the last
            // section wins: for [[false,false,3],[true,false,5]] the count ends at 5.
            mAdapter.dataSize = 0;
            ArrayList sections = (ArrayList) o;
            for (Object sec : sections) {
                ArrayList listArr = (ArrayList) sec;
                // A short list is only logged, and the three get calls below still need indexes 0
                // to 2. Entry 0 must be a Boolean header flag, entry 1 a Boolean footer flag, and
                // entry 2 an Integer cell count.
                if (listArr.size() < 3) {
                    CKLogUtil.e("CORE:List", "reload error!");
                }
                // 获取到指定区
                CKSection section = new CKSection();
                boolean hasHeader = (boolean) listArr.get(0);
                boolean hasFooter = (boolean) listArr.get(1);
                int cellNum = (int) listArr.get(2);
                section.setHasFooter(hasFooter);
                section.setHasHeader(hasHeader);
                section.cellDataCount = cellNum;

                mAdapter.dataSize = cellNum;
                CKLogUtil.i(TAG, "reloadAll and size is " + mAdapter.dataSize);
            }
        }

        mViewPager.getWrapAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isNeedSyncOrNot() {
        // Syncing is allowed only while the last reported scroll state is idle. Any other state
        // blocks it until the pager reports idle again.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void smoothMoveToPosition(int section, int index, int offset) {
        // section and offset are not used; index is passed unchanged to the pager as its item,
        // with smooth scrolling.
        CKLogUtil.i("CKSlider", "smoothMoveToPosition index=" + index);
        mViewPager.setCurrentItem(index, true);
    }

    @Override
    public Point getScrollOffset() {
        // Multiplies the page number by the inner pager's height in vertical mode or by its width
        // otherwise, so only one axis is ever non-zero. With item 2 and a width of 360, the result
        // is (720, 0). Item 0 gives (0, 0).
        int x = 0, y = 0;
        if (mViewPager.getCurrentItem() != 0) {
            if (mViewPager.getScrollMode() == CKUltraViewPager.ScrollMode.VERTICAL) {
                y = mViewPager.getCurrentItem() * mViewPager.getHeight();
            } else {
                x = mViewPager.getCurrentItem() * mViewPager.getWidth();
            }
        }
        return new Point(x, y);
    }

    /**
     * Created on demand by updateStyle and updateBaseProperty, and set back to null by reset.
     * onDraw draws nothing while it is null.
     */
    private CKDrawable borderDrawable;
    float borderWidth;

    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;

    int borderLeftStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderRightStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderTopStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();
    int borderBottomStyle = CKStyle.CKBorderStyle.MFBorder_SOLID.ordinal();

    int borderColor;

    /**
     * View.draw calls onDraw before it draws children, so the border is painted under the pager's
     * pages. Its size comes from the layout params' width and height, not from the measured size.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawable != null) {
            borderDrawable.setDrawableWidth(getLayoutParams().width);
            borderDrawable.setDrawableHeight(getLayoutParams().height);
            borderDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * reuseView is ignored and this view is always returned.
     */
    @Override
    public View createView(Map<String, Object> data, View reuseView, int existed_width,
                           int existed_height) {
        CKLogUtil.i(TAG, "createView " + data + "  reuse ? " + reuseView);
        CKLogUtil.d("CKSlider", "createView w: " + existed_width + "h : "
                + existed_height + " isReuse:" + (reuseView != null) + " viewId:" + this.getId() + " hashcode:"
                + this.hashCode());

        // The indicator defaults are replaced before parseData, so the parseColor fallbacks in
        // updateAttr already use the new colors.
        mViewPager.setAntStyle(true);
        DEFAULT_INDICATOR_SELECTED = 0xff108EE9;
        DEFAULT_INDICATOR = 0xffE8E8E8;

        if (data != null) {
            parseData(data);
        } 

        return this;

    }

    /**
     * Styles and attrs are read before ext, so any colors they hold are parsed with the color mode
     * held before this call. ext must still come before updateViewData, which passes the node and
     * view IDs from ext to the adapter.
     */
    private void parseData(Map<String, Object> data) {
        if (data.containsKey("styles")) {
            updateStyle(data.get("styles"));
        }

        if (data.containsKey("attrs")) {
            updateAttr(data.get("attrs"));
        }

        if (data.containsKey("ext")) {
            updateExt(data.get("ext"));
        }

        updateViewData();
    }

    /**
     * Entries are handled in the map's own iteration order, so whether attrs or ext is applied
     * first depends on that order. styles and events keys are skipped here.
     */
    private void parseIncrementData(Map<String, Object> data) {
        Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CKLogUtil.d(getClass().getSimpleName(), "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
                continue;
            }
            if ("events".equals(entry.getKey())) {
                continue;
            }

            if ("attrs".equals(entry.getKey())) {
                updateIncrementAttr(entry.getValue());
            } else if ("ext".equals(entry.getKey())) {
                updateIncrementExt(entry.getValue());
            }
        }
    }

    @Override
    public void reset() {
        // Only the accessibility state, border and background are cleared; the pager, its adapter
        // and the parsed attribute fields keep their values.
        mCKComponentAdapter.reset();
        borderDrawable = null;
        this.setBackground(null);
    }

    /**
     * ITEM_COLOR and INDICATOR_COLOR both feed indicatorColor, and ITEM_SELECTED_COLOR and
     * INDICATOR_ACTIVE_COLOR both feed indicatorSelectColor. Only the incremental path reads the
     * INDICATOR_ keys.
     */
    private static final String ITEM_COLOR = "itemColor";
    private static final String ITEM_SELECTED_COLOR = "itemSelectedColor";
    private static final String ITEM_SIZE = "itemSize";
    private static final String NEXT_MARGIN = "nextMargin";
    private static final String PRE_MARGIN = "previousMargin";
    private static final String INFINITE = "infinite";
    private static final String SCROLLABLE = "scrollable";
    private static final String SHOW_INDICATORS = "showIndicators";
    private static final String SCROLL_ACCELERATION = "enableAcceleration";
    private static final String VERTICAL = "vertical";
    private static final String AUTO_PLAY = "autoPlay";
    private static final String INTERVAL = "interval";
    private static final String DURATION = "duration";
    private static final String INDEX = "index";
    private static final String INDICATOR_COLOR = "indicatorColor";
    private static final String INDICATOR_ACTIVE_COLOR = "indicatorActiveColor";

    /**
     * Event name passed to fireEvent on each page selection.
     */
    private static final String ACTION_CHANE = "change";

    /**
     * Auto-scroll interval. Any positive value below 500 is raised to 500, for example 200 becomes
     * 500, while 0 or a negative value is kept as given.
     */
    private int interval = 500;
    private int duration;

    private boolean isAutoPlay;
    private boolean isInfinite;
    private boolean vertical;
    private boolean showIndicators = false;
    private boolean isScrollable = true;
    private int indicatorColor;
    private int indicatorSelectColor;
    /**
     * Holds the last index applied by an incremental update, while initialIndex holds the index
     * from a full update until updateViewData applies it.
     */
    private int index = -1;
    private int initialIndex = -1;
    private boolean scrollAcceleration = false;
    private float preMargin;
    private float nextMargin;

    /**
     * These IDs start empty and are filled from ext; they name this node in every JNI call and
     * event.
     */
    private String nodeID = "";
    private String instanceID = "";
    private String wrapperId = "";
    private boolean profileRecorded = false;
    /**
     * Chooses how color strings are read; it starts as RGBA until ext sets isARGBColorMode.
     */
    private ColorUtil.ColorMode pageColorMode = ColorUtil.ColorMode.kRGBA;

    /**
     * Applies only the keys present in the map and sends each change to the pager at once.
     */
    private void updateIncrementAttr(Object attrData) {
        Map attr = (Map) attrData;
        if (attr.containsKey("sections")) {
            ArrayList sections = (ArrayList) attr.get("sections");
            // A null or empty sections list is skipped; the other attributes in this update are
            // still applied.
            if (sections != null && sections.size() > 0) {
                parseSection(sections);
            }
        }
        // Interval is handled before autoPlay so that turning auto-play on in the same update
        // already uses the new interval. If only the interval changes, the auto-scroll restarts
        // only when it is already on and the value really differs.
        int oldInterval;
        if (attr.containsKey(INTERVAL)) {
            oldInterval = interval;
            interval = CKComponentUtils.getIntValue(INTERVAL, 0, attr);
            if (interval > 0 && interval < 500) {
                interval = 500;
            }
            if (oldInterval != interval && isAutoPlay) {
                mViewPager.setAutoScroll(interval);
            }
        }
        if (attr.containsKey(AUTO_PLAY)) {
            isAutoPlay = CKComponentUtils.parseBooleanValue(AUTO_PLAY, false, attr);
            if (isAutoPlay) {
                mViewPager.setAutoScroll(interval);
            } else {
                mViewPager.disableAutoScroll();
            }
        }

        if (attr.containsKey(DURATION)) {
            duration = CKComponentUtils.getIntValue(DURATION, 500, attr);
            mViewPager.setDuration(duration);
        }

        // isInfinite also switches checkAndRebuildPageView on, and it decides whether an index
        // jump below is animated.
        if (attr.containsKey(INFINITE)) {

            isInfinite = CKComponentUtils.parseBooleanValue(INFINITE, false, attr);
            mViewPager.setInfiniteLoop(isInfinite);

        }

        if (attr.containsKey(SCROLLABLE)) {
            isScrollable = CKComponentUtils.parseBooleanValue(SCROLLABLE, true, attr);
            mViewPager.setTouchScrollable(isScrollable);

        }

        if (attr.containsKey(SCROLL_ACCELERATION)) {
            scrollAcceleration = CKComponentUtils.parseBooleanValue(SCROLL_ACCELERATION, false, attr);
            mViewPager.setVelocityMode(scrollAcceleration);

        }

        if (attr.containsKey(VERTICAL)) {
            vertical = CKComponentUtils.parseBooleanValue(VERTICAL, false, attr);
            CKUltraViewPager.ScrollMode scrollMode = vertical?CKUltraViewPager.ScrollMode.VERTICAL:CKUltraViewPager.ScrollMode.HORIZONTAL;
            mViewPager.setScrollMode(scrollMode);
        }

        if (attr.containsKey(ITEM_COLOR)) {
            indicatorColor = CKComponentUtils.parseColor(ITEM_COLOR, DEFAULT_INDICATOR, attr,pageColorMode);

        }

        if (attr.containsKey(ITEM_SELECTED_COLOR)) {
            indicatorSelectColor = CKComponentUtils.parseColor(ITEM_SELECTED_COLOR, DEFAULT_INDICATOR_SELECTED, attr,pageColorMode);

        }

        // These are checked after the ITEM_ keys, so when both are present the INDICATOR_ values
        // win.
        if (attr.containsKey(INDICATOR_COLOR)) {
            indicatorColor = CKComponentUtils.parseColor(INDICATOR_COLOR, DEFAULT_INDICATOR, attr,pageColorMode);

        }

        if (attr.containsKey(INDICATOR_ACTIVE_COLOR)) {
            indicatorSelectColor = CKComponentUtils.parseColor(INDICATOR_ACTIVE_COLOR, DEFAULT_INDICATOR_SELECTED, attr,pageColorMode);

        }

        if (attr.containsKey(INDEX)) {
            int displayIndex = CKComponentUtils.getIntValue(INDEX, -1, attr);
            // The move happens only for an index in [0, count) that differs from the current item:
            // with 4 pages, index 4 is ignored. In infinite mode the jump is not animated.
            if (displayIndex >= 0 && displayIndex < mAdapter.getCount() && displayIndex != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(displayIndex, !isInfinite);
                index = displayIndex;
            }

        }

        CKComponentInfo componentInfo = CKComponentHelper.getComponentInfo(this);
        String instanceId = componentInfo == null ? null : componentInfo.getInstanceId();
        // A missing margin key parses to -1, which updatePreAndNextMargin treats as no change, so
        // absent keys keep the current margins.
        updatePreAndNextMargin((int) CKComponentUtils.parsePixelValue(PRE_MARGIN, -1, attr, instanceId), (int) CKComponentUtils.parsePixelValue(NEXT_MARGIN, -1, attr, instanceId), false);

        if (attr.containsKey(ITEM_SIZE)) {
            int indicatorSize = CKComponentUtils.getIntValue(ITEM_SIZE, -1, attr);
            if (indicatorSize > 0) {
                // The size is halved and used as given, with no dp conversion: itemSize 12 gives
                // radius 6. A size of 0 or less falls back to the 5 dp default.
                mIndicatorRadius = indicatorSize / 2;
            } else {
                mIndicatorRadius = DisplayUtil.dp2px(DEFAULT_INDICATOR_SIZE);
            }
        }

        if (attr.containsKey(SHOW_INDICATORS)) {
            // Here a present but unreadable value defaults to true, whereas updateAttr defaults to
            // false.
            showIndicators = CKComponentUtils.parseBooleanValue(SHOW_INDICATORS, true, attr);
            // An indicator is created only when none exists yet, so repeated updates keep the same
            // one and its 3 dp margins.
            if (showIndicators && mViewPager.getIndicator() == null) {

                mViewPager.initIndicator();
                int padding = DisplayUtil.dp2px(3);
                mViewPager.getIndicator().setMargin(padding, padding, padding, padding);
            } else if (!showIndicators) {
                mViewPager.disableIndicator();
            }
        }

        // 设置焦点色
        if (mViewPager.getIndicator() != null) {
            mViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
            mViewPager.getIndicator().setOrientation(CKUltraViewPager.Orientation.HORIZONTAL).setFocusColor(indicatorSelectColor)
                    .setNormalColor(indicatorColor).setRadius(mIndicatorRadius)
                    .build();
        }


    }

    /**
     * A negative value means leave that margin as it is. force reapplies values equal to the
     * current ones. Both margins are always sent together. For example, with pre 10 and next -1,
     * preMargin becomes 10, nextMargin stays, and the pager gets (10, old next).
     */
    private void updatePreAndNextMargin(float newPreMargin, float newNextMargin, boolean force) {
        boolean change = false;
        if (newPreMargin >= 0 && (newPreMargin != preMargin || force)) {
            preMargin = newPreMargin;
            change = true;
        }

        if (newNextMargin >= 0 && (newNextMargin != nextMargin || force)) {
            nextMargin = newNextMargin;
            change = true;
        }

        if (!change) {
            return;
        }

        mViewPager.setPreAndNextMargin(preMargin, nextMargin);
    }

    /**
     * Full update: every attribute except INTERVAL is reset to its default when its key is
     * missing, and nothing is sent to the pager until updateViewData runs.
     */
    private void updateAttr(Object attrData) {
        Map attr = (Map) attrData;
        isAutoPlay = CKComponentUtils.parseBooleanValue(AUTO_PLAY, false, attr);

        if (attr.containsKey(INTERVAL)) {
            interval = CKComponentUtils.getIntValue(INTERVAL, 0, attr);
            if (interval > 0 && interval < 500) {
                interval = 500;
            }
        }
        duration = CKComponentUtils.getIntValue(DURATION, 500, attr);

        isInfinite = CKComponentUtils.parseBooleanValue(INFINITE, false, attr);

        showIndicators = CKComponentUtils.parseBooleanValue(SHOW_INDICATORS, false, attr);

        isScrollable = CKComponentUtils.parseBooleanValue(SCROLLABLE, true, attr);

        scrollAcceleration = CKComponentUtils.parseBooleanValue(SCROLL_ACCELERATION, false, attr);

        vertical = CKComponentUtils.parseBooleanValue(VERTICAL, false, attr);

        indicatorColor = CKComponentUtils.parseColor(ITEM_COLOR, DEFAULT_INDICATOR, attr, pageColorMode);
        indicatorSelectColor = CKComponentUtils.parseColor(ITEM_SELECTED_COLOR, DEFAULT_INDICATOR_SELECTED, attr, pageColorMode);
        initialIndex = CKComponentUtils.getIntValue(INDEX, -1, attr);

        // A missing key leaves -1 in the field, and the forced call in updateViewData then skips
        // that margin.
        preMargin = CKComponentUtils.parsePixelValue(PRE_MARGIN, -1, attr, null);
        nextMargin = CKComponentUtils.parsePixelValue(NEXT_MARGIN, -1, attr, null);

        int indicatorSize = CKComponentUtils.getIntValue(ITEM_SIZE, -1, attr);
        if (indicatorSize > 0) {
            mIndicatorRadius = indicatorSize / 2;
        } else {
            mIndicatorRadius = DisplayUtil.dp2px(DEFAULT_INDICATOR_SIZE);
        }

        if (attr.containsKey("sections")) {
            ArrayList sections = (ArrayList) attr.get("sections");
            if (sections != null && sections.size() > 0) {
                parseSection(sections);
            }
        }
    }


    private void updateStyle(Object styleData) {

        // Only a HashMap is accepted; any other type leaves the border unchanged.
        if (!(styleData instanceof HashMap)) {
            return;
        }

        HashMap style = (HashMap) styleData;

        if (borderDrawable == null) {
            borderDrawable = new CKDrawable();
        }

        if (style.containsKey("bottomLeft")) {
            // Radii are parsed with Float.parseFloat from the value's string form and are not
            // converted to pixels, so a non-numeric value throws NumberFormatException. Border
            // width, by contrast, goes through parsePixelValue.
            bottomLeftRadius = Float.parseFloat(String.valueOf(style.get("bottomLeft")));
            borderDrawable.setBottomLeftRadius(bottomLeftRadius);

        }

        if (style.containsKey("bottomRight")) {
            bottomRightRadius = Float.parseFloat(String.valueOf(style.get("bottomRight")));
            borderDrawable.setBottomRightRadius(bottomRightRadius);
        }

        if (style.containsKey("topLeft")) {
            topLeftRadius = Float.parseFloat(String.valueOf(style.get("topLeft")));
            borderDrawable.setTopLeftRadius(topLeftRadius);
        }

        if (style.containsKey("topRight")) {
            topRightRadius = Float.parseFloat(String.valueOf(style.get("topRight")));
            borderDrawable.setTopRightRadius(topRightRadius);
        }

        if (style.containsKey("borderWidth")) {
            borderWidth = CKComponentUtils.parsePixelValue("borderWidth", 0, style, null);
            borderDrawable.setBorderWidth(borderWidth);
        }

        if (style.containsKey("color")) {
            borderColor = ColorUtil.parseColor(String.valueOf(style.get("color")), pageColorMode);
            borderDrawable.setBorderColor(borderColor);
        }
        // Requests a redraw so onDraw paints the new border.
        this.invalidate();
    }

    private void updateExt(Object extData) {
        Map ext = (Map) extData;
        // These three keys are assigned without checks, so a missing key sets the field to null.
        nodeID = (String) ext.get("vNodeId");
        instanceID = (String) ext.get("instanceId");
        wrapperId = (String) ext.get("viewId");

        if (ext.containsKey("isARGBColorMode")) {
            String modeStr = (String) ext.get("isARGBColorMode");
            // Only the exact string "true" selects ARGB; any other string selects RGBA.
            pageColorMode = modeStr.equals("true") ? ColorUtil.ColorMode.kARGB : ColorUtil.ColorMode.kRGBA;
        }
    }

    /**
     * Pushes the fields from a full update into the pager. Any exception is printed, and the steps
     * after the failing one are skipped.
     */
    private void updateViewData() {

        try {
            if (isAutoPlay) {
                mViewPager.setAutoScroll(interval);
            } else {
                mViewPager.disableAutoScroll();
            }

            mViewPager.setInfiniteLoop(isInfinite);
            CKUltraViewPager.ScrollMode scrollMode = vertical?CKUltraViewPager.ScrollMode.VERTICAL:CKUltraViewPager.ScrollMode.HORIZONTAL;
            mViewPager.setScrollMode(scrollMode);

            // The scene pointer and parent node ID are set before the notify, so pages rendered by
            // that refresh use the current IDs.
            mAdapter.setScenePtr(wrapperId);
            mAdapter.setParentNodeId(nodeID);
            mViewPager.getWrapAdapter().notifyDataSetChanged();
            mViewPager.setDuration(duration);

            // Applied after the notify so the range check uses the refreshed page count.
            if (initialIndex >= 0 && initialIndex < mAdapter.getCount()) {
                mViewPager.setCurrentItem(initialIndex);
            }

            if (showIndicators && mViewPager.getIndicator() == null) {
                mViewPager.initIndicator();
                int padding = DisplayUtil.dp2px(3);
                mViewPager.getIndicator().setMargin(padding, padding, padding, padding);
            } else if (!showIndicators) {
                mViewPager.disableIndicator();
            }

            mViewPager.setTouchScrollable(isScrollable);
            mViewPager.setVelocityMode(scrollAcceleration);

            // 设置焦点色
            if (mViewPager.getIndicator() != null) {
                mViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
                mViewPager.getIndicator().setOrientation(CKUltraViewPager.Orientation.HORIZONTAL).setFocusColor(indicatorSelectColor)
                        .setNormalColor(indicatorColor).setRadius(mIndicatorRadius)
                        .build();
            }
            // force makes the pager get both margins even when they match the stored values.
            updatePreAndNextMargin(preMargin, nextMargin, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateIncrementExt(Object extData) {
        Map ext = (Map) extData;
        if (ext.containsKey("vNodeId")) {
            nodeID = (String) ext.get("vNodeId");
            mAdapter.setParentNodeId(nodeID);
        }

        if (ext.containsKey("instanceId")) {
            instanceID = (String) ext.get("instanceId");
        }

        if (ext.containsKey("isARGBColorMode")) {
            String modeStr = (String) ext.get("isARGBColorMode");
            pageColorMode = modeStr.equals("true") ? ColorUtil.ColorMode.kARGB : ColorUtil.ColorMode.kRGBA;
        }

        if (ext.containsKey("viewId")) {
            String id = (String) ext.get("viewId");
            mAdapter.setScenePtr(id);
        }

        // Both color keys must be present in ext and an indicator must exist. The colors applied
        // are the fields already held, not values read from ext.
        if (ext.containsKey(ITEM_COLOR) && ext.containsKey(ITEM_SELECTED_COLOR) && mViewPager.getIndicator() != null) {
            mViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
            mViewPager.getIndicator().setOrientation(CKUltraViewPager.Orientation.HORIZONTAL).setFocusColor(indicatorSelectColor)
                    .setNormalColor(indicatorColor).setRadius(mIndicatorRadius)
                    .build();
        }

        mViewPager.getWrapAdapter().notifyDataSetChanged();
    }


    @Override
    public void updateComponentData(Map<String, Object> data) {
        CKLogUtil.d("CKSilder", "updateComponentData  viewId:" + this.getId() + " hashcode:"
                + this.hashCode());
        // A null map is ignored. Otherwise the partial data is applied first and the accessibility
        // data is updated after it.
        if (data != null) {
            parseIncrementData(data);
            mCKComponentAdapter.updateAccessibilityData(data);
        }
    }

    @Override
    public void updateBaseProperty(String propertyName, Object value) {
        if (propertyName == null || value == null) {
            return;
        }
        // Any exception from parsing the property is swallowed, so a bad value leaves the border
        // unchanged without an error.
        try {
            if (borderDrawable == null) {
                borderDrawable = new CKDrawable();
            }
            borderDrawable.parseProperty(propertyName, value);
            this.invalidate();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sends the offset after each layout so the core sees the new position when the pager's
        // size changes.
        Point scrollOffset = getScrollOffset();
        CKContainerJNI.updateScrollOffset(instanceID, nodeID, scrollOffset.x, scrollOffset.y, 0, 0, 0, 0, false);
    }


    @Override
    public Object getAdapter(int type) {
        // The same component adapter is returned whatever type is asked for.
        return mCKComponentAdapter;
    }
}
