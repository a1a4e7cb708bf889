/*
 * setAdapter builds one child per adapter item, routes each child's click to onTagClick with its
 * position, and seeds the selection from items already checked. A click updates the set and each
 * OptionCheck item, then refreshViews rebinds every child through the adapter so the views show
 * the new state, and the listener receives a copy of the set. Measure and layout both branch on
 * the show mode. The layout always takes the spec's width, and only its height comes from the
 * children.
 */
package com.galdarix.hfapp.widget.flowtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.hfapp.widget.flowtag.adapter.BaseFlowAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows the views of a BaseFlowAdapter as tags: wrapping rows (show mode 1) or a grid of
 * spanCount columns (show mode 2). Tapping a tag selects it: checked mode 0 none, 1 single,
 * 2 multiple. Items that implement OptionCheck carry their checked state; the listener gets
 * the selected items after each tap.
 */
public class FlowTagLayout extends ViewGroup {
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;
    public static final int FLOW_TAG_SHOW_FLOW = 1;
    public static final int FLOW_TAG_SHOW_SPAN = 2;

    public interface OnTagSelectListener<T> {
        void onItemSelect(FlowTagLayout parent, Set<T> selectedList);
    }

    /**
     * Clicks are ignored while this is NONE.
     */
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private int tagShowMode = FLOW_TAG_SHOW_FLOW;
    /**
     * Columns in span mode. setSpanCount keeps it at least 1, so the division and modulo below
     * never see zero.
     */
    private int spanCount = 1;
    private BaseFlowAdapter adapter;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Insertion-ordered, so the listener sees items in the order they were picked. Membership
     * relies on the items' equals and hashCode.
     */
    private final Set<Object> selected = new LinkedHashSet<>();

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves the current selection alone, so after switching from multi to single, several items
     * stay selected until the next tap clears them.
     */
    public void setTagCheckedMode(int tagMode) {
        this.tagCheckedMode = tagMode;
    }

    public void setTagShowMode(int showMode) {
        this.tagShowMode = showMode;
        requestLayout();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    /**
     * Replaces all children and the selection. Views are built only here, so this must run again
     * after the data changes. A null adapter fails at getCount.
     */
    public void setAdapter(BaseFlowAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            if (item instanceof OptionCheck && ((OptionCheck) item).isChecked()) {
                selected.add(item);
            }
            View view = adapter.getView(this, i);
            view.setOnClickListener(v -> onTagClick(position));
            addView(view);
        }
    }

    @SuppressWarnings("unchecked")
    private void onTagClick(int position) {
        if (tagCheckedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        Object item = adapter.getItem(position);
        // Computed before the single-mode clear. In single mode, tapping the selected tag A gives
        // check false, the set is cleared and A stays removed, leaving nothing selected. Tapping B
        // instead unchecks A and selects B.
        boolean check = !selected.contains(item);
        if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
            for (Object other : selected) {
                if (other instanceof OptionCheck) ((OptionCheck) other).setChecked(false);
            }
            selected.clear();
        }
        if (check) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
        // Only OptionCheck items have their own flag updated, and other items are tracked only in
        // the set.
        if (item instanceof OptionCheck) {
            ((OptionCheck) item).setChecked(check);
        }
        refreshViews();
        if (onTagSelectListener != null) {
            // Passes a copy, so the listener can keep or change it without touching the layout's
            // set.
            onTagSelectListener.onItemSelect(this, new LinkedHashSet<>(selected));
        }
    }

    /** Unchecks every tag (without telling the listener). */
    public void clearAllOption() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OptionCheck) ((OptionCheck) item).setChecked(false);
        }
        selected.clear();
        refreshViews();
    }

    private void refreshViews() {
        // Bounded by both counts, so differing child and item counts stay in range.
        for (int i = 0; i < getChildCount() && i < adapter.getCount(); i++) {
            adapter.bindView(getChildAt(i), i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (tagShowMode == FLOW_TAG_SHOW_SPAN) {
            // Each cell gets an equal share and the leftover pixels stay unused, for example 1000
            // / 3 = 333 with 1px spare.
            int cellWidth = contentWidth / spanCount;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                // A row's height is added at its last column or at the final child, so a partial
                // last row still counts. With 5 children and 2 columns, rows end at indexes 1, 3
                // and 4.
                if (i % spanCount == spanCount - 1 || i == getChildCount() - 1) {
                    height += rowHeight;
                    rowHeight = 0;
                }
            }
        } else {
            int lineWidth = 0;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A flow tag may be as wide as the content area but no wider.
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Wraps only a non-empty row, so an over-wide tag sits alone on its own row.
                if (lineWidth > 0 && lineWidth + child.getMeasuredWidth() > contentWidth) {
                    height += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
                lineWidth += child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            // Adds the last row, which the loop leaves open.
            height += lineHeight;
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Span mode starts a new row every spanCount children. Flow mode wraps with the same
            // test onMeasure uses, measured from the left padding.
            if (tagShowMode == FLOW_TAG_SHOW_SPAN) {
                if (i > 0 && i % spanCount == 0) {
                    x = getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
            } else if (x > getPaddingLeft() && x - getPaddingLeft() + child.getMeasuredWidth() > contentWidth) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Children are placed at their measured size, which in span mode is exactly the cell
            // width.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
