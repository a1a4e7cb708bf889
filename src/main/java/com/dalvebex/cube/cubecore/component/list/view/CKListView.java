/*
 * Presents a sectioned list as a ListView driven by CKListAdapter. Property maps from createView
 * and updateComponentData are parsed for attrs, which set the scene id, the scroll bar, the
 * pull-down and pull-up flags, and rebuild the sections from a list of count maps. Scroll
 * callbacks track the idle or scrolling state, tell CKComponentFactory when scrolling starts and
 * stops, and record whether the list sits at its top or bottom; isNeedSyncOrNot combines these.
 * Each section and cell method casts getAdapter() to CKListAdapter, so an adapter must be set
 * first, as updateAttrs does when none exists.
 */
package com.dalvebex.cube.cubecore.component.list.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.CKListRefreshInterface;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.list.adapter.CKListAdapter;
import com.dalvebex.cube.cubecore.component.list.adapter.CKListSection;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.platform.component.ICKComponentProtocolInternal;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CKListView extends ListView implements
        CKListRefreshInterface, CKPullControl, ICKComponentProtocolInternal {

    public CKListView(Context context) {
        this(context, null);
    }

    public CKListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Set from the hasRefresh and hasLoading attrs, where only the value 1 enables them. The
     * same-named methods also require the list to be at the matching edge.
     */
    public boolean canPullDown = false;
    public boolean canPullUp = false;
    /**
     * Last state seen by onScrollStateChanged. It starts at 0, which equals SCROLL_STATE_IDLE.
     */
    private int mScrollState;
    /**
     * Updated in onScroll only while the first or the last item is visible; in any other position
     * they keep their last values.
     */
    private boolean isTop = false;
    private boolean isBottom = false;

    private void init() {
        // The transparent selector hides the press highlight, and the list itself cannot take
        // focus.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setFocusableInTouchMode(false);
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof CKContainerView) {
                    boolean pview = (((CKContainerView) view).getChildAt(0) instanceof CKPView);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reacts only to transitions: idle to any active state starts, and active to idle
                // ends. A change between touch scrolling and flinging fires nothing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    onScrollStart();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    onScrollEnd();
                }
                // Stored after the comparison, because the comparison needs the previous state.
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    View firstView = view.getChildAt(0);
                    // At the top means item 0 is shown with its top edge exactly at 0. A partly
                    // scrolled first row clears both flags.
                    if (firstView != null && firstView.getTop() == 0) {
                        isTop = true;
                        isBottom = false;
                    } else {
                        isTop = false;
                        isBottom = false;
                    }
                } else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    View lastView = view.getChildAt(view.getChildCount() - 1);
                    // At the bottom means the last adapter item is attached and its bottom edge
                    // equals the list's height.
                    if (lastView != null && lastView.getBottom() == view.getHeight()) {
                        isTop = false;
                        isBottom = true;
                    } else {
                        isTop = false;
                        isBottom = false;
                    }
                }

                // Returns when the visible range is unchanged. Otherwise the new range is recorded
                // only when nodeId is set; for example, firstVisibleItem 3 with 5 visible gives
                // lastVisible 7.
                if (firstVisible == firstVisibleItem &&
                        lastVisible == firstVisible + visibleItemCount - 1) {
                    return;
                } else {
                    if (TextUtils.isEmpty(nodeId)) {
                        return;
                    }
                    firstVisible = firstVisibleItem;
                    lastVisible = firstVisible + visibleItemCount - 1;
                }
            }
        });
    }

    /**
     * Pairs each CKComponentFactory.scrolling call with exactly one stopped call, so repeated
     * transitions send no duplicate notices.
     */
    private boolean isScroll = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends the pending stopped notice if the view leaves the window while still marked as
        // scrolling.
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
    }

    private void onScrollEnd() {
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
    }

    private void onScrollStart() {
        if (!isScroll) {
            isScroll = true;
            CKComponentFactory.scrolling();
        }
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void stopLoadMore() {
    }

    @Override
    public boolean canPullDown() {
        // Once enabled, an empty list can always be pulled. Otherwise item 0 must be the first
        // visible row, with its top not above the list's top.
        if (!canPullDown) {
            return false;
        }
        if (this.getCount() == 0) {
            return true;
        }
        return this.getFirstVisiblePosition() == 0 && this.getChildAt(0) != null &&
                this.getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        // The child index last minus first visible position is the last attached child. For
        // example, first 10 and last 14 give child 4, and its bottom must not pass the measured
        // height.
        if (!canPullUp) {
            return false;
        }
        if (this.getCount() == 0) {
            return true;
        }
        return this.getLastVisiblePosition() == (this.getCount() - 1) &&
                this.getChildAt(this.getLastVisiblePosition() - this.getFirstVisiblePosition()) != null &&
                this.getChildAt(this.getLastVisiblePosition() - this.getFirstVisiblePosition()).getBottom() <= this.getMeasuredHeight();
    }


    public void addSection(int section, boolean needReload) {

        // Throws NullPointerException if no adapter is set, and ClassCastException if the adapter
        // is another type; the same holds for each forwarding method below.
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.addSection(section, needReload);
    }

    public void updateSection(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.updateSection(section, needReload);
    }

    public void removeSection(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.removeSection(section, needReload);
    }

    public void addHeader(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.addHeader(section, needReload);
    }

    public void updateHeader(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.updateHeader(section, needReload);
    }

    public void removeHeader(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.removeHeader(section, needReload);
    }

    public void addFooter(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.addFooter(section, needReload);
    }

    public void updateFooter(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.updateFooter(section, needReload);
    }

    public void removeFooter(int section, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.removeFooter(section, needReload);
    }

    public void addCell(int section, int cell, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.addCell(section, cell, needReload);
    }

    public void updateCell(int section, int cell, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.updateCell(section, cell, needReload);
    }

    public void removeCell(int section, int cell, boolean needReload) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.removeCell(section, cell, needReload);
    }

    /**
     * Rebuilds sections from [hasHeader, hasFooter, cellCount] entries keyed 0, 1, 2… Entries
     * shorter than three elements are logged and skipped. With null, the list is only refreshed.
     */
    public void reloadAll(Object paramJs) {
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        if (paramJs != null) {
            // Clears the old sections first and adds the new ones with needReload false, so the
            // list refreshes only once, at the end.
            adapter.removeAllSections();
            ArrayList<Object> list = (ArrayList<Object>) paramJs;
            int section = 0;
            for (Object o : list) {
                ArrayList<Object> args = (ArrayList<Object>) o;
                if (args.size() < 3) {
                    CKLogUtil.e("List", "reload error!");
                    // Section numbers still advance for a skipped entry, so later sections keep
                    // their index as key; a bad entry 1 leaves keys 0 and 2.
                    section++;
                    continue;
                }
                // Unboxing throws if an element is null or another type, for example a Long count.
                boolean hasHeader = (Boolean) args.get(0);
                boolean hasFooter = (Boolean) args.get(1);
                int cellData = (Integer) args.get(2);
                CKListSection newSection = new CKListSection();
                newSection.setHasFooter(hasFooter);
                newSection.setHasHeader(hasHeader);
                newSection.cellDataCount = cellData;
                adapter.addSection(section, newSection, false);
                section++;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Empties every section and refreshes the list; an adapter must be set.
        CKListAdapter adapter = (CKListAdapter) this.getAdapter();
        adapter.release();
        adapter.removeAll();
    }

    /**
     * @return true:当前不在滚动状态，或已在顶部/底部。 false: 当前正在滚动中。
     */
    public boolean isNeedSyncOrNot() {
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || isTop || isBottom;
    }

    public void smoothMoveToPosition(final int section, final int row, final int pos) {
        final ListView listView = CKListView.this;
        // Posted to the view's queue, so the position and height are read when the runnable runs.
        // An unknown section makes getPositionInList throw at that point, not at call time.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int adjustPosition = ((CKListAdapter) listView.getAdapter()).getPositionInList(section, row);
                int positionOffset = 0;
                // pos 0 puts the row's top at the list's top and 1 puts it at half the height. Any
                // other value not listed keeps offset 0.
                switch (pos) {
                    case 0:
                        positionOffset = 0;
                        break;
                    case 1:
                        positionOffset = listView.getHeight() / 2;
                        break;
                    case 2:
                        // Puts the next row's top at the list's bottom, so the requested row ends
                        // there; row 7 scrolls to 8 at offset equal to the height. The last row is
                        // used as is.
                        positionOffset = listView.getHeight();
                        if (adjustPosition != listView.getCount() - 1) {
                            adjustPosition += 1;
                        }
                        break;
                }
                listView.smoothScrollToPositionFromTop(adjustPosition, positionOffset);
            }
        });
    }

    public boolean isScrolling() {
        return mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    private void updateAttrs(Object paramJs) {
        // Full attribute pass: it creates the adapter when none exists, then applies each present,
        // non-empty attribute.
        if (this.getAdapter() == null) {
            this.setAdapter(new CKListAdapter());
        }
        Map<String, Object> attrs = (Map<String, Object>) paramJs;
        String vNodeId = (String) attrs.get("vNodeId");
        if (!TextUtils.isEmpty(vNodeId)) {
            CKListAdapter adapter = (CKListAdapter) this.getAdapter();
            adapter.setScenePtr(vNodeId);
        }

        if (attrs.get("showBar") != null && !attrs.get("showBar").equals("")) {
            // Boolean.parseBoolean gives true only for "true", in any letter case; any other text
            // hides the bar.
            boolean show = Boolean.parseBoolean((String) attrs.get("showBar"));
            this.setVerticalScrollBarEnabled(show);
        }

        if (attrs.get("hasRefresh") != null && !attrs.get("hasRefresh").equals("")) {
            // Integer.parseInt throws NumberFormatException on non-numeric text. Only exactly 1
            // enables pull-down.
            int refresh = Integer.parseInt((String) attrs.get("hasRefresh"));
            canPullDown = refresh == 1 ? true : false;
        }

        if (attrs.get("hasLoading") != null && !attrs.get("hasLoading").equals("")) {
            int loading = Integer.parseInt((String) attrs.get("hasLoading"));
            canPullUp = loading == 1 ? true : false;
        }
        // A sections entry replaces the whole section map through parseListData.
        if (attrs.containsKey("sections")) {
            Object sections = attrs.get("sections");
            parseListData(sections);
        }
    }


    private void updateIncrementAttrs(Object paramJs) {
        // Applies the same keys as updateAttrs but never creates the adapter. With no adapter yet,
        // it changes nothing, so it relies on an earlier full pass.
        if (this.getAdapter() == null) {
            return;
        }
        Map<String, Object> attrs = (Map<String, Object>) paramJs;
        if (attrs.containsKey("vNodeId")) {
            String vNodeId = (String) attrs.get("vNodeId");
            if (!TextUtils.isEmpty(vNodeId)) {
                CKListAdapter adapter = (CKListAdapter) this.getAdapter();
                adapter.setScenePtr(vNodeId);
            }
        }
        if (attrs.containsKey("showBar")) {
            if (attrs.get("showBar") != null && !attrs.get("showBar").equals("")) {
                boolean show = Boolean.parseBoolean((String) attrs.get("showBar"));
                this.setVerticalScrollBarEnabled(show);
            }
        }
        if (attrs.containsKey("hasRefresh")) {
            if (attrs.get("hasRefresh") != null && !attrs.get("hasRefresh").equals("")) {
                int refresh = Integer.parseInt((String) attrs.get("hasRefresh"));
                canPullDown = refresh == 1 ? true : false;
            }
        }
        if (attrs.containsKey("hasLoading")) {
            if (attrs.get("hasLoading") != null && !attrs.get("hasLoading").equals("")) {
                int loading = Integer.parseInt((String) attrs.get("hasLoading"));
                canPullUp = loading == 1 ? true : false;
            }
        }
        if (attrs.containsKey("sections")) {
            Object sections = attrs.get("sections");
            parseListData(sections);
        }
    }

    private void parseData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = (data.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            CKLogUtil.d(getClass().getSimpleName(), "bind data type : " + entry.getKey());
            // Only the attrs entry is acted on. Styles and events are matched and left alone, and
            // other keys are only logged.
            if ("styles".equals(entry.getKey())) {
            } else if ("events".equals(entry.getKey())) {
            } else if ("attrs".equals(entry.getKey())) {
                updateAttrs(entry.getValue());
            }
        }
    }


    private void parseIncrementData(Map<String, Object> data) {
        Iterator<Map.Entry<String, Object>> iterator = (data.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            CKLogUtil.d(getClass().getSimpleName(), "bind data type : " + entry.getKey());
            if ("styles".equals(entry.getKey())) {
            } else if ("events".equals(entry.getKey())) {
            } else if ("attrs".equals(entry.getKey())) {
                updateIncrementAttrs(entry.getValue());
            }
        }
    }

    /**
     * Each non-null map supplies cellCount, headCount and footCount as Integers. A missing key
     * throws NullPointerException on unboxing. An empty list leaves the current sections
     * unchanged.
     */
    public void parseListData(Object data) {
        if (data == null) {
            return;
        }
        ArrayList<Map<String, Object>> sections = (ArrayList<Map<String, Object>>) data;
        if (sections != null && sections.size() > 0) {
            Map<String, Object> value;
            LinkedHashMap<String, CKListSection> sectionMap = new LinkedHashMap<String, CKListSection>();
            int section = 0;
            Iterator<Map<String, Object>> iter = sections.iterator();
            while (iter.hasNext()) {
                value = iter.next();
                if (value != null) {
                    CKListSection newSection = new CKListSection();
                    newSection.cellDataCount = ((Integer) value.get("cellCount")).intValue();
                    int headCount = ((Integer) value.get("headCount")).intValue();
                    // Any count above zero turns the row on, so a headCount of 2 still gives a
                    // single header row.
                    newSection.setHasHeader(headCount > 0);
                    int footCount = ((Integer) value.get("footCount")).intValue();
                    newSection.setHasFooter(footCount > 0);
                    sectionMap.put(String.valueOf(section), newSection);
                    section++;
                } else {
                    // A null entry does not use up a section number, so the following sections
                    // shift down by one key.
                    CKLogUtil.e("CKListView", "data error 1!");
                }
            }
            CKListAdapter adapter = (CKListAdapter) this.getAdapter();
            // Replaces the adapter's sections with the new map and refreshes.
            adapter.setData(sectionMap);
        }
    }


    /**
     * Applies the full property map and returns this same view, whether or not convertView is
     * given.
     */
    @Override
    public View createView(Map<String, Object> propertyMap, View convertView,
                           int width, int height) {
        CKLogUtil.d("CKListView", "createView w: " + width + "h : " + height + " isReuse:" + (convertView != null) + " viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (propertyMap != null) {
            parseData(propertyMap);
        }
        return this;
    }

    @Override
    public Object getAdapter(int index) {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public float[] sizeOfView(Object context, Map<String, String> propertyMap,
                              Map<String, Object> propertyModelMap, int width, int height) {
        return null;
    }

    @Override
    public void updateBaseProperty(String key, Object value) {

    }

    @Override
    public void destroy() {
    }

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

    /**
     * Incremental counterpart of createView. Attrs take effect only if an adapter already exists
     * from an earlier full pass.
     */
    @Override
    public void updateComponentData(Map<String, Object> data) {
        CKLogUtil.d("CKListView", "updateComponentData  viewId:" + this.getId() + " hashcode:" + this.hashCode());
        if (data != null) {
            parseIncrementData(data);
        }
    }

    private int firstVisible = 0;//当前第一行是第几行
    private int lastVisible = 0;//当前最后一行是第几行

    /**
     * While this is empty, onScroll returns before recording the visible range. It is set through
     * setNodeId.
     */
    private String nodeId = "";

    @Override
    public void didFrameUpdated() {
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
