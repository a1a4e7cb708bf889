/*
 * Shows a list of indicator beans in a horizontal RecyclerView that snaps as it scrolls, with a
 * row of dots underneath. The setters only store values and return the view for chaining. show
 * then builds the grid layout manager, the adapter and the dots from those values, so it must run
 * after they change. rowsPerPage comes from resource and is both the grid's span count and the
 * number of items per page, which ties item positions, page numbers and dots together. currentPage
 * is shared by show, the scroll listener and selectPoint, so the selected dot survives a new show
 * unless a reset is asked for.
 */
package com.galdarix.hfapp.widget.horizontalgridpage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.adapter.home.Home_IndexRlvAdapter;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally paged cards of data indicators (one card per page on the home page, resource 0;
 * two rows per page on the key-indicator page, resource 1), with page dots below. Taps and long
 * taps on a card report its position.
 */
public class HaierGridViewPager extends LinearLayout {

    public interface GridItemClickListener {
        void click(int pos);
    }

    public interface GridItemLongClickListener {
        void longClick(int pos);
    }

    private final RecyclerView recyclerView;
    private final LinearLayout pointLayout;
    private final List<DataIndicatorsEntitiesBean> data = new ArrayList<>();
    private int dataAllCount;
    private int resource;
    private GridItemClickListener gridItemClickListener;
    private GridItemLongClickListener gridItemLongClickListener;
    private int currentPage;

    public HaierGridViewPager(Context context) {
        this(context, null);
    }

    public HaierGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        // Height 0 with weight 1 lets the list fill the space left above the dots.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // PagerSnapHelper settles each fling on one item column instead of an arbitrary offset.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        pointLayout = new LinearLayout(context);
        pointLayout.setGravity(Gravity.CENTER);
        addView(pointLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Listeners go on each attached child and read the adapter position at tap time,
                // so a recycled view reports the item it shows now; NO_POSITION is ignored.
                view.setOnClickListener(v -> {
                    int pos = recyclerView.getChildAdapterPosition(v);
                    if (pos != RecyclerView.NO_POSITION && gridItemClickListener != null) {
                        gridItemClickListener.click(pos);
                    }
                });
                view.setOnLongClickListener(v -> {
                    int pos = recyclerView.getChildAdapterPosition(v);
                    if (pos != RecyclerView.NO_POSITION && gridItemLongClickListener != null) {
                        gridItemLongClickListener.longClick(pos);
                    }
                    // Returning true consumes the long press, so no click follows it, even when no
                    // long-click listener is set.
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // The page is worked out only once scrolling stops: with two rows and first
                // visible item 4, page 4 / 2 = 2 gets the selected dot.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() instanceof GridLayoutManager) {
                    int first = ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    if (first != RecyclerView.NO_POSITION) {
                        selectPoint(first / rowsPerPage());
                    }
                }
            }
        });
    }

    /**
     * Caps how many items the dots count for; the adapter still gets all the data. Left at 0, show
     * builds no dots.
     */
    public HaierGridViewPager setDataAllCount(int dataAllCount) {
        this.dataAllCount = dataAllCount;
        return this;
    }

    public HaierGridViewPager setData(List<DataIndicatorsEntitiesBean> list) {
        data.clear();
        // The items are copied into the internal list, so later changes to the caller's list are
        // not seen; a null list throws.
        data.addAll(list);
        return this;
    }

    public HaierGridViewPager setResouce(int resource) {
        this.resource = resource;
        return this;
    }

    public HaierGridViewPager setGridItemClickListener(GridItemClickListener listener) {
        this.gridItemClickListener = listener;
        return this;
    }

    public HaierGridViewPager setGridItemLongClickListener(GridItemLongClickListener listener) {
        this.gridItemLongClickListener = listener;
        return this;
    }

    public void setPointMarginBottom(int marginDp) {
        // The cast holds because the constructor added pointLayout with LinearLayout params.
        LayoutParams params = (LayoutParams) pointLayout.getLayoutParams();
        params.bottomMargin = dp(marginDp);
        pointLayout.setLayoutParams(params);
    }

    public void setPointIsShow(boolean show) {
        pointLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the data; resetHome goes back to the first page. */
    public void show(boolean resetHome) {
        // A new manager and adapter are set on every call, which is when setResouce and setData
        // take effect.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), rowsPerPage(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new Home_IndexRlvAdapter(getContext(), data, 1));
        // Ceiling of item count over rows per page: resource 1, data size 5 and dataAllCount 10
        // give (5 + 2 - 1) / 2 = 3 dots; with resource 0 each item is one page.
        int pages = (Math.min(dataAllCount, data.size()) + rowsPerPage() - 1) / rowsPerPage();
        // Old dots are removed so repeated calls to show don't stack them.
        pointLayout.removeAllViews();
        for (int i = 0; i < pages; i++) {
            View point = new View(getContext());
            LayoutParams params = new LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            pointLayout.addView(point, params);
        }
        // The saved page is kept unless a reset is asked for or fewer pages remain; page 3 after
        // the data shrinks to 2 pages falls back to 0.
        if (resetHome || currentPage >= pages) {
            currentPage = 0;
        }
        // The first item of a page is at index page × rows, so scrolling there shows that page.
        recyclerView.scrollToPosition(currentPage * rowsPerPage());
        // Dots get their colors here; until then they are plain views with no background.
        selectPoint(currentPage);
    }

    private int rowsPerPage() {
        // resource 1 gives two rows per page; any other value, 0 included, gives one.
        return resource == 1 ? 2 : 1;
    }

    private void selectPoint(int page) {
        currentPage = page;
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            // Each dot gets a new oval drawable, with one color for the given page and another for
            // the rest; the page also becomes currentPage.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? 0xFF0845C3 : 0xFFE1E1E1);
            pointLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
