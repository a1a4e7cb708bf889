package com.dalvebex.cube.cubecore.component.list.view;

import android.content.Context;
import android.graphics.Point;

import com.dalvebex.cube.cubecore.component.CKListActionInterface;

/**
 * The "list" widget: a CKListView the engine drives through the list actions (sections, headers,
 * footers, cells). Content size is what the engine last reported; the scroll offset is how far the
 * first visible row has scrolled out.
 */
public class CKPullComponent extends CKListView implements CKListActionInterface {

    private float contentWidth;
    private float contentHeight;

    public CKPullComponent(Context context) {
        super(context);
    }

    @Override
    public void updateContentSize(float contentWidth, float contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    @Override
    public Point getScrollOffset() {
        // Rows above the first visible one are not measured, so the offset counts from the first
        // visible row's top.
        int y = getChildCount() > 0 ? -getChildAt(0).getTop() : 0;
        return new Point(0, y);
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }
}
