/*
 * Stacks its visible children top to bottom at their measured sizes, places a header view just
 * above its top edge and a footer view right after the content, and stores in bottomScroll how far
 * the content runs past its own bottom. onMeasure measures every non-GONE child against the
 * parent's specs, then onLayout walks the children in index order with a running offsetY.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class CKDrawLayout extends ViewGroup {

    public CKPullHeader pullHeader;
    public CKPullFooter pullFooter;

    public View header;
    public View footer;
    public int lastChildIndex;
    public int bottomScroll;

    public CKDrawLayout(Context context) {
        super(context);

    }

    public CKDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setHeader(CKPullHeader header){
        this.pullHeader = header;
    }

    public void setFooter(CKPullFooter footer){
        this.pullFooter = footer;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Index of the last child declared in XML; only children up to it advance offsetY. When
        // the layout is built in code this never runs and the value stays 0.
        lastChildIndex = getChildCount() - 1;
    }

    public void addHeader(View view){
        this.header = view;
        this.addView(this.header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addFooter(View view){
        this.footer = view;
        this.addView(this.footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        try {
            int offsetY = 0;
            for (int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                if (child.getVisibility() != GONE) {
                    // The header spans from minus its height to 0, so it lies wholly above the
                    // visible area.
                    if (child == header) {
                        // header

                        child.layout(0, (0 - child
                                        .getMeasuredHeight())
                                , child.getMeasuredWidth(), 0);
                    }
                    else if(child == footer){

                        // The footer sits at the running offset, just below the content, and does
                        // not advance it.
                        child.layout(0, offsetY, child.getMeasuredWidth(),
                                offsetY + child.getMeasuredHeight());
                    }
                    else {
                        // A CKWaterfallView fills the whole layout whatever its measured size, yet
                        // its measured height still advances offsetY below.
                        if(child instanceof CKWaterfallView){
                            //瀑布流全屏显示
                            child.layout(0, 0, getWidth(),
                                    getHeight());
                        }
                        else{
                            child.layout(0, offsetY, child.getMeasuredWidth(),
                                    offsetY + child.getMeasuredHeight());
                        }
                        if (index <= lastChildIndex) {
                            offsetY += child.getMeasuredHeight();
                        }
                    }
                }
            }
            // Example: content children of 300 and 500 px in a 600 px layout give offsetY 800 and
            // bottomScroll 200. A negative value means the content is shorter than the layout.
            bottomScroll = offsetY - getMeasuredHeight();
        } catch (IndexOutOfBoundsException ignore) {
        }
    }
}
