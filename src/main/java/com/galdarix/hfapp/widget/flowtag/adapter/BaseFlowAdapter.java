/*
 * Supplies tag views from a list: getView inflates one view per position, stores a BaseTagHolder
 * as the view's tag and lets the subclass fill it through convert, while bindView fills an
 * existing view again from that stored holder.
 */
package com.galdarix.hfapp.widget.flowtag.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter of a FlowTagLayout: one view per item, inflated from the given layout and filled by convert.
 */
public abstract class BaseFlowAdapter<T, H extends BaseTagHolder> {
    private final int layoutResId;
    private final List<T> data;

    public BaseFlowAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty, so a layout asks for no views.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @SuppressWarnings("unchecked")
    public View getView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        H holder = (H) new BaseTagHolder(view);
        // bindView reads this tag back, so it only works on views that getView made.
        view.setTag(holder);
        convert(holder, getItem(position));
        return view;
    }

    @SuppressWarnings("unchecked")
    public void bindView(View view, int position) {
        convert((H) view.getTag(), getItem(position));
    }

    protected abstract void convert(H helper, T item);
}
