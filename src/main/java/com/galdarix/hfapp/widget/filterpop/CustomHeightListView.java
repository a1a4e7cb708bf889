package com.galdarix.hfapp.widget.filterpop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows (for use inside a wrap-content popup).
 */
public class CustomHeightListView extends ListView {

    public CustomHeightListView(Context context) {
        super(context);
    }

    public CustomHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
