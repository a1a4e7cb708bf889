/*
 * Builds one single-line TextView per item, cut off with an ellipsis at the end, and flips between
 * them every 3000 ms. startWithList replaces all children and the item list together, and each
 * view's click listener reports its own position and item.
 */
package com.galdarix.hfapp.widget.textswicher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galdarix.hfapp.bean.home.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Flips through one line of text per item (notices show their title); a tap reports the item shown.
 */
public class MarqueeView<T> extends ViewFlipper {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, TextView textView, T entity);
    }

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startWithList(List<T> list) {
        // Flipping stops and the old views go first, so a new list never mixes with the old views
        // or their timing.
        stopFlipping();
        removeAllViews();
        items.clear();
        items.addAll(list);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(textOf(items.get(i)));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // position was fixed when the view was made, and it still matches items
                    // because both are rebuilt together.
                    onItemClickListener.onItemClick(position, textView, items.get(position));
                }
            });
            addView(textView);
        }
        // A single item, or none, stays still without flipping.
        if (items.size() > 1) {
            startFlipping();
        }
    }

    /**
     * A CharSequence shows as it is and a NoticeBean shows its title; anything else shows its
     * String.valueOf form, so null shows as the text null.
     */
    private CharSequence textOf(T item) {
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        if (item instanceof NoticeBean) {
            return ((NoticeBean) item).getTitle();
        }
        return String.valueOf(item);
    }
}
