/*
 * Wraps one item view and looks up its children by id. Each lookup result is kept in a map, so
 * later lookups of the same id skip findViewById. setText goes through that lookup and returns the
 * holder for chaining.
 */
package com.galdarix.hfapp.widget.flowtag.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one tag view: finds child views by id (cached) and sets their text.
 */
public class BaseTagHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public BaseTagHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored too, but it reads back as null, so the search runs again on
            // the next call.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseTagHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
