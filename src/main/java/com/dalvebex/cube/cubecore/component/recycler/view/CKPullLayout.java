/*
 * The header and footer lie outside the layout's bounds. Pulling reveals them by scrolling the
 * layout itself, which moves all children together. A status field tracks the gesture: a move sets
 * one of the BEFORE or AFTER states, release turns an AFTER state into a DOING state, and the
 * DOING states swallow touches until stopRefresh or stopLoadMore resets. The content must be child
 * 0. A header or footer needs both addHeader/addFooter and setHeader/setFooter, because measure
 * and layout recognise it only by the reference that was set.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh / pull-to-load container. Child 0 is the content and fills the layout; the
 * header view sits above the top edge and the footer view below the bottom edge. Dragging down
 * while the content is at its top pulls the header in, dragging up at its bottom pulls the footer;
 * releasing beyond the header's (footer's) height starts a refresh (load) and tells the
 * CKOnPullListener, until stopRefresh (stopLoadMore) scrolls back.
 */
public abstract class CKPullLayout extends ViewGroup {

    /**
     * Children are compared with these by reference. A child that was added but not set is
     * measured and laid out like content, filling the layout.
     */
    protected View header;
    protected View footer;

    private CKOnPullListener onPullListener;
    private boolean ignoreTouchEvent = false;
    private CKPullStatus status = CKPullStatus.DEFAULT;
    /**
     * The Y where the gesture started; each move measures from here, not from the previous move.
     */
    private float lastY;
    /**
     * Half the finger's travel: positive when pulling down, negative when pulling up.
     */
    private int pulled;

    public CKPullLayout(Context context) {
        super(context);
        // Keeps the header and footer, which lie outside the bounds, hidden until scrolling brings
        // them inside.
        setClipChildren(true);
    }

    public CKPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }

    public void setOnPullListener(CKOnPullListener listener) {
        this.onPullListener = listener;
    }

    public void setIgnoreTouchEvent(boolean ignore) {
        this.ignoreTouchEvent = ignore;
    }

    /** Adds the header view (after the content). */
    public void addHeader(View view) {
        addView(view);
    }

    public void setHeader(View view) {
        this.header = view;
    }

    /** Adds the footer view (after the content). */
    public void addFooter(View view) {
        addView(view);
    }

    public void setFooter(View view) {
        this.footer = view;
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running.
        if (status == CKPullStatus.REFRESH_DOING) {
            if (header instanceof CKPullHeader) {
                ((CKPullHeader) header).onRefreshCompleteScrolling(pulled, true);
            }
            reset();
        }
    }

    public void stopLoadMore() {
        if (status == CKPullStatus.LOADMORE_DOING) {
            if (footer instanceof CKPullFooter) {
                ((CKPullFooter) footer).onLoadCompleteScrolling(pulled, true);
            }
            reset();
        }
    }

    private void reset() {
        status = CKPullStatus.DEFAULT;
        pulled = 0;
        // Scrolling back to 0 hides the header and footer again.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                // The header and footer take the full width and at most the layout's height, so
                // they can size to their own content.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                // The header ends at the top edge and the footer starts at the bottom edge, so
                // both are only seen when the layout is scrolled.
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (child == footer) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no content there is nothing to test for scrolling, so touches pass through.
        if (ignoreTouchEvent || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is not intercepted, so the content still receives the start of the
                // gesture.
                lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // canScrollVertically(-1) is false when the content is at its top, so a downward
                // drag there is taken over; an upward drag is taken over at the bottom.
                if (dy > 0 && header != null && !content().canScrollVertically(-1)) {
                    return true;
                }
                return dy < 0 && footer != null && !content().canScrollVertically(1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ignoreTouchEvent) {
            return false;
        }
        // While refreshing or loading, every event is consumed, so the content cannot move and the
        // scroll position stays.
        if (status == CKPullStatus.REFRESH_DOING || status == CKPullStatus.LOADMORE_DOING) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger moves 240 px down, so pulled is 120 and scrollTo(0, -120)
                // shows 120 px of the header. With a 100 px header that is DOWN_AFTER.
                pulled = (int) ((ev.getY() - lastY) / 2);
                scrollTo(0, -pulled);
                if (pulled > 0 && header instanceof CKPullHeader) {
                    boolean after = pulled >= header.getHeight();
                    status = after ? CKPullStatus.DOWN_AFTER : CKPullStatus.DOWN_BEFORE;
                    if (after) {
                        ((CKPullHeader) header).onDownAfter(pulled);
                    } else {
                        ((CKPullHeader) header).onDownBefore(pulled);
                    }
                } else if (pulled < 0 && footer instanceof CKPullFooter) {
                    // The same test for the footer, using the upward distance.
                    boolean after = -pulled >= footer.getHeight();
                    status = after ? CKPullStatus.UP_AFTER : CKPullStatus.UP_BEFORE;
                    if (after) {
                        ((CKPullFooter) footer).onUpAfter(-pulled);
                    } else {
                        ((CKPullFooter) footer).onUpBefore(-pulled);
                    }
                } else {
                    // A zero pull, or a header or footer that does not take callbacks, leaves no
                    // pull state.
                    status = CKPullStatus.DEFAULT;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is released in the same way as a lifted finger.
                release();
                return true;
            default:
                return false;
        }
    }

    private void release() {
        // DOWN_AFTER is set only when the header is a CKPullHeader, and UP_AFTER only when the
        // footer is a CKPullFooter, so the casts below hold.
        if (status == CKPullStatus.DOWN_AFTER) {
            status = CKPullStatus.REFRESH_DOING;
            // Holds the header fully shown at its own height while refreshing, whatever the pull
            // distance was.
            scrollTo(0, -header.getHeight());
            ((CKPullHeader) header).onRefreshDoing(pulled);
            if (onPullListener != null) {
                onPullListener.onRefresh();
            }
        } else if (status == CKPullStatus.UP_AFTER) {
            status = CKPullStatus.LOADMORE_DOING;
            // Holds the footer fully shown at its own height while loading.
            scrollTo(0, footer.getHeight());
            ((CKPullFooter) footer).onLoadDoing(-pulled);
            if (onPullListener != null) {
                onPullListener.onLoadMore();
            }
        } else {
            // A release before the threshold tells the view it was cancelled and scrolls straight
            // back.
            if (status == CKPullStatus.DOWN_BEFORE) {
                ((CKPullHeader) header).onRefreshCancelScrolling(pulled);
            } else if (status == CKPullStatus.UP_BEFORE) {
                ((CKPullFooter) footer).onLoadCancelScrolling(-pulled);
            }
            reset();
        }
    }
}
