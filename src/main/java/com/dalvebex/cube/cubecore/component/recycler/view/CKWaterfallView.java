/*
 * A RecyclerView that tracks its own scroll state and edge position, and maps section, header,
 * footer and cell edits onto a CKSectionedRecyclerViewAdapter. Sections are keyed by
 * String.valueOf of their integer index. Every edit method casts getAdapter() to
 * CKSectionedRecyclerViewAdapter, so that adapter must be set before any of them is called. The
 * scroll listener installed at construction feeds scrollState, isTop and isBottom, which
 * isNeedSyncOrNot and isScrolling read. Scroll start and stop are reported to CKComponentFactory
 * in pairs, guarded by isScroll.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvebex.cube.cubecore.component.CKComponentFactory;
import com.dalvebex.cube.cubecore.component.container.CKContainerView;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKBaseSection;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKSection;
import com.dalvebex.cube.cubecore.component.recycler.adapter.CKSectionedRecyclerViewAdapter;
import com.dalvebex.cube.cubecore.component.widget.CKPView;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CKWaterfallView extends RecyclerView {

    /**
     * Last state passed to onScrollStateChanged; the int default of 0 equals SCROLL_STATE_IDLE, so
     * a new view counts as idle.
     */
    private int scrollState;
    /**
     * Edge flags recomputed only in onScrolled; in horizontal mode "top" means the left edge and
     * "bottom" the right. A data change without a scroll leaves them unchanged.
     */
    private boolean isTop = false;
    private boolean isBottom = false;
    /**
     * Set between the scrolling() and stopped() calls, so CKComponentFactory never gets two starts
     * or two stops in a row from this view.
     */
    private boolean isScroll = false;

    /**
     * Cached on the first onScrolled; the cast throws ClassCastException if the view was given any
     * other kind of layout manager.
     */
    private StaggeredGridLayoutManager layoutManager = null;

    public CKWaterfallView(Context context) {
        this(context, null);
    }

    public CKWaterfallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CKWaterfallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Uses the single-listener setter, so another setOnScrollListener call on this view would
        // replace this listener and stop all state tracking.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Start fires only on leaving idle and end only on returning to it, so a drag that
                // turns into a fling fires neither.
                if (newState != SCROLL_STATE_IDLE && scrollState == SCROLL_STATE_IDLE) {
                    onScrollStart();
                } else if (newState == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE) {
                    onScrollEnd();
                }

                // Stored only after the comparison above, so the next callback compares against
                // this state; storing it first would hide every idle transition.
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) {
                    layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                }

                // Orientations other than VERTICAL and HORIZONTAL leave both edge flags as they
                // were.
                int orientation = layoutManager.getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    // canScrollVertically(-1) is false at the top. When all content fits, both
                    // directions are false, and because the top is tested first the result is
                    // isTop true and isBottom false.
                    if (!recyclerView.canScrollVertically(-1)) {
                        isTop = true;
                        isBottom = false;
                    } else if (!recyclerView.canScrollVertically(1)) {
                        isTop = false;
                        isBottom = true;
                    } else {
                        isTop = false;
                        isBottom = false;
                    }
                } else if (orientation == StaggeredGridLayoutManager.HORIZONTAL) {
                    if (!recyclerView.canScrollHorizontally(-1)) {
                        isTop = true;
                        isBottom = false;
                    } else if (!recyclerView.canScrollHorizontally(1)) {
                        isTop = false;
                        isBottom = true;
                    } else {
                        isTop = false;
                        isBottom = false;
                    }
                }
            }
        });
    }

    /**
     * Converts the section and row into a flat adapter position and scrolls to the item after it,
     * unless it is already the last item. With 10 items, position 4 targets 5, while position 9
     * stays 9.
     */
    public void smoothMoveToPosition(int section, int row, int offset) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        int position = sectionedAdapter.getPositionInAdapter(String.valueOf(section), row);
        int targetPosition = (position == getAdapter().getItemCount() - 1) ? position : position + 1;
        smoothScrollToPosition(targetPosition);
    }

    /**
     * Reports the end of a scroll only if a start was reported, then clears the guard.
     */
    private void onScrollEnd() {
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
    }

    /**
     * Reports the start of a scroll at most once, until onScrollEnd or detach clears the guard.
     */
    private void onScrollStart() {
        if (!isScroll) {
            isScroll = true;
            CKComponentFactory.scrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A view detached mid-scroll still sends stopped(), so its earlier scrolling() call is
        // balanced.
        if (isScroll) {
            isScroll = false;
            CKComponentFactory.stopped();
        }
    }

    /**
     * True when the list is idle or resting against either edge. For example, a fling still
     * running at the top returns true, while a drag in the middle returns false.
     */
    public boolean isNeedSyncOrNot() {
        return scrollState == SCROLL_STATE_IDLE || isTop || isBottom;
    }

    public void addSection(int index, boolean animated) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        // Adds an empty CKSection under the index key without any notify call, so the view only
        // shows it after a later refresh.
        sectionedAdapter.addSection(String.valueOf(index), null, new CKSection());
    }

    /**
     * When animated, notifies the header, the footer, then each cell from 0 to cellDataCount minus
     * 1; a section with 3 cells produces 5 notifications. When not animated, nothing happens.
     */
    public void updateSection(int index, boolean animated) {
        if(!animated){
            return;
        }

        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }

        sectionedAdapter.notifyHeaderChangedInSection(section);
        sectionedAdapter.notifyFooterChangedInSection(section);
        for(int i = 0; i < section.cellDataCount; i++) {
            sectionedAdapter.notifyItemChangedInSection(section, i);
        }
    }

    public void removeSection(int index, boolean animated) {
        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }
        // Must be computed before removeSection, because the section's position can no longer be
        // looked up afterwards. With a header, one is subtracted so the range starts at the
        // header; for example, a first row at 6 gives a start of 5.
        int start = sectionedAdapter.getPositionInAdapter(String.valueOf(index), 0) - (section.hasHeader() ? 1 : 0);
        sectionedAdapter.removeSection(String.valueOf(index), null);
        if(!animated){
            return;
        }

        // The section object is still held after removal, so its item total can still give the
        // length of the removed range.
        sectionedAdapter.notifyItemRangeRemoved(start, section.getSectionItemsTotal());
    }

    /**
     * Sets the header flag first and then, if reload is true, announces the insert by key, so the
     * adapter already counts the header when notified.
     */
    public void addHeader(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        if(sectionedAdapter.getSection(String.valueOf(index)) != null){
            CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
            if(section == null){
                return;
            }
            section.setHasHeader(true);
            if(!reload){
                return;
            }

            sectionedAdapter.notifyHeaderInsertedInSection(String.valueOf(index));
        }
    }

    /**
     * Only sends a change notice; the section itself is not modified.
     */
    public void updateHeader(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }

        if(!reload){
            return;
        }
        sectionedAdapter.notifyHeaderChangedInSection(section);
    }

    public void removeHeader(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }
        // The flag is cleared before the removal notice so the adapter's counts already exclude
        // the header.
        section.setHasHeader(false);
        if(!reload){
            return;
        }

        sectionedAdapter.notifyHeaderRemovedFromSection(section);
    }

    /**
     * Same pattern as addFooter's header counterpart: flag first, notify by section key only if
     * reload is true.
     */
    public void addFooter(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        if(sectionedAdapter.getSection(String.valueOf(index)) != null){
            CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
            if(section == null){
                return;
            }

            section.setHasFooter(true);
            if(!reload){
                return;
            }

            sectionedAdapter.notifyFooterInsertedInSection(String.valueOf(index));
        }
    }

    /**
     * Only sends a change notice; the section itself is not modified.
     */
    public void updateFooter(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }

        if(!reload){
            return;
        }

        sectionedAdapter.notifyFooterChangedInSection(section);
    }

    public void removeFooter(int index, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter = (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection section = (CKSection) sectionedAdapter.getSection(String.valueOf(index));
        if(section == null){
            return;
        }

        // The flag is cleared before the removal notice so the adapter's counts already exclude
        // the footer.
        section.setHasFooter(false);
        if(!reload){
            return;
        }

        sectionedAdapter.notifyFooterRemovedFromSection(section);
    }

    public void addCell(int section, int row, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        if(sectionedAdapter.getSection(String.valueOf(section)) != null){
            CKSection sectionData = (CKSection) sectionedAdapter.getSection(String.valueOf(section));
            if(sectionData == null){
                return;
            }
            // The count is raised before the insert notice, as RecyclerView expects the adapter
            // data to change before notifyItemInserted. The position is taken from the section key
            // and row at that moment.
            sectionData.cellDataCount++;

            if(!reload){
                return;
            }

            sectionedAdapter.notifyItemInserted(sectionedAdapter.getPositionInAdapter(String.valueOf(section), row));
        }
    }

    /**
     * Only sends a change notice for the row; the cell count is left as is.
     */
    public void updateCell(int section, int row, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection sectionData = (CKSection) sectionedAdapter.getSection(String.valueOf(section));
        if(sectionData == null){
            return;
        }

        if(!reload){
            return;
        }

        sectionedAdapter.notifyItemChangedInSection(sectionData, row);
    }

    public void removeCell(int section, int row, boolean reload) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        CKSection sectionData = (CKSection) sectionedAdapter.getSection(String.valueOf(section));
        if(sectionData == null){
            return;
        }

        // The count is lowered before the removal notice so the adapter's size already matches
        // when RecyclerView processes it.
        sectionData.cellDataCount--;
        if(!reload){
            return;
        }

        sectionedAdapter.notifyItemRemovedFromSection(sectionData, row);
    }

    /**
     * Expects an ArrayList of ArrayLists holding hasHeader, hasFooter and cellCount in that order.
     * For example, [[true,false,4],[false,true,0]] builds section "0" with a header and 4 cells
     * and section "1" with a footer and no cells. Null data skips the rebuild and only refreshes
     * the existing sections.
     */
    public void reloadAll(Object data) {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        if(data != null){
            sectionedAdapter.removeAllSections();
            ArrayList list = (ArrayList)data;

            int index = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                ArrayList sectionData = (ArrayList)iterator.next();
                // A short entry is logged and skipped, but still consumes its index.
                if(sectionData.size() < 3){
                    CKLogUtil.e("List", "reload error!");
                    index++;
                    continue;
                }
                CKSection section = new CKSection();
                boolean hasHeader = (Boolean)sectionData.get(0);
                boolean hasFooter = (Boolean)sectionData.get(1);
                int cellCount = (Integer)sectionData.get(2);
                section.setHasFooter(hasFooter);
                section.setHasHeader(hasHeader);
                section.cellDataCount = cellCount;
                sectionedAdapter.addSection(String.valueOf(index++), null, section);
            }
        }

        sectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every section and refreshes the whole list in one notifyDataSetChanged.
     */
    public void removeAll() {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        sectionedAdapter.removeAllSections();
        sectionedAdapter.notifyDataSetChanged();
    }

    /**
     * Releases the adapter first, then clears all sections and refreshes through removeAll.
     */
    public void release() {
        CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
        sectionedAdapter.release();

        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view instanceof CKContainerView && ((CKContainerView) view).getChildAt(0) instanceof CKPView) {
            }
        }
        removeAll();
    }

    /**
     * Builds sections from a list of maps whose cellCount, headCount and footCount values are each
     * an Integer. A header or footer exists when its count is above zero. The result is handed
     * over through setData without any notify call here.
     */
    public void parseListData(Object data){
            if(data == null){
                return;
            }

            ArrayList array = (ArrayList)data;
            if(array != null && array.size() > 0 ){
                LinkedHashMap<String,CKBaseSection> sections = new LinkedHashMap<String,CKBaseSection>() ;

                int index = 0;
                for (Iterator iterator = array.iterator(); iterator.hasNext();) {
                    Map sectionData = (Map)iterator.next();
                    CKSection section = new CKSection();
                    // Unlike a short entry in reloadAll, a null entry is skipped without consuming
                    // an index, so the following section takes its key.
                    if(sectionData == null){
                        CKLogUtil.e("CKWaterfallView", "data error 1!");
                        continue;
                    }
                    section.cellDataCount = ((Integer)sectionData.get("cellCount")).intValue();

                    int headCount =((Integer)sectionData.get("headCount")).intValue();
                    section.setHasHeader(headCount > 0);
                    // headCount is reused here to hold the footCount value.
                    headCount = ((Integer)sectionData.get("footCount")).intValue();
                    section.setHasFooter(headCount > 0);

                    sections.put(String.valueOf(index++), section);
                }
                CKSectionedRecyclerViewAdapter sectionedAdapter= (CKSectionedRecyclerViewAdapter) getAdapter();
                sectionedAdapter.setData(sections);
            }
    }

    /**
     * True for both dragging and settling states, matching the start and stop pairing in the
     * scroll listener.
     */
    public boolean isScrolling() {
        return scrollState != SCROLL_STATE_IDLE;
    }

}
