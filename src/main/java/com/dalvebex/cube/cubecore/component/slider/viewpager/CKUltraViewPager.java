/*
 * Builds the pager in its constructor and wraps every adapter in a CKUltraViewPagerAdapter before
 * handing it to the pager. The infinite flag is kept so that a later setAdapter also gets it.
 * Automatic paging is a main-thread runnable that calls next and posts itself again while the
 * interval is positive. Detaching removes the pending post and attaching posts it again. The
 * indicator is added on top of the pager only when its build listener fires.
 */
package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The slider's pager host: the pager (CKUltraViewPagerView) with its wrapped adapter, infinite
 * looping, automatic paging every interval milliseconds, an optional page indicator drawn over the
 * pager, vertical or horizontal paging, and margins showing the previous and next pages.
 */
public class CKUltraViewPager extends RelativeLayout {

    public enum ScrollMode {
        HORIZONTAL,
        VERTICAL
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final CKUltraViewPagerView viewPager;
    private PagerAdapter adapter;
    private CKUltraViewPagerAdapter wrapAdapter;
    private boolean infinite;
    private boolean antStyle;
    private CKUltraViewPagerIndicator indicator;
    /**
     * The main looper means the automatic paging runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoScrollInterval;
    private boolean velocityMode;
    /**
     * The runnable posts itself again after each page; setting the interval to 0 ends the chain
     * after the current run.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            viewPager.next();
            if (autoScrollInterval > 0) {
                handler.postDelayed(this, autoScrollInterval);
            }
        }
    };

    public CKUltraViewPager(Context context) {
        super(context);
        viewPager = new CKUltraViewPagerView(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CKUltraViewPagerView getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // A new wrapper is made on each call, and it receives the infinite flag before the pager
        // sees it.
        wrapAdapter = new CKUltraViewPagerAdapter(adapter);
        wrapAdapter.setInfinite(infinite);
        viewPager.setAdapter(wrapAdapter);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public PagerAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public void setInfiniteLoop(boolean infinite) {
        this.infinite = infinite;
        if (wrapAdapter != null) {
            // This is the real page number; after the count changes, the pager returns to the same
            // page without animating. Example: with 3 pages, looping gives 1200 positions and not
            // looping gives 3.
            int current = viewPager.getCurrentItem();
            wrapAdapter.setInfinite(infinite);
            wrapAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(current, false);
        }
    }

    /** Pages on by itself every interval milliseconds; 0 or less stops it. */
    public void setAutoScroll(int interval) {
        // Removing the pending post first means calling this twice leaves only one post.
        disableAutoScroll();
        autoScrollInterval = interval;
        if (interval > 0) {
            handler.postDelayed(autoScroll, interval);
        }
    }

    public void disableAutoScroll() {
        autoScrollInterval = 0;
        handler.removeCallbacks(autoScroll);
    }

    public ScrollMode getScrollMode() {
        return viewPager.getScrollMode();
    }

    public void setScrollMode(ScrollMode scrollMode) {
        viewPager.setScrollMode(scrollMode);
    }

    public void setTouchScrollable(boolean scrollable) {
        viewPager.setTouchScrollable(scrollable);
    }

    public void setDuration(int duration) {
        // A duration of 0 or less is ignored, and the pager keeps its current timing.
        if (duration > 0) {
            viewPager.setDuration(duration);
        }
    }

    /** Whether paging follows the fling speed (kept; the pager's own fling handling applies). */
    public void setVelocityMode(boolean velocityMode) {
        this.velocityMode = velocityMode;
    }

    /** Shows this much of the previous and next pages beside the current one. */
    public void setPreAndNextMargin(float preMargin, float nextMargin) {
        // Without clipping to padding, the padded area shows the neighbouring pages.
        viewPager.setClipToPadding(false);
        // The padding follows the scroll mode at call time, so the scroll mode should be set
        // before the margins.
        if (getScrollMode() == ScrollMode.VERTICAL) {
            viewPager.setPadding(0, Math.round(preMargin), 0, Math.round(nextMargin));
        } else {
            viewPager.setPadding(Math.round(preMargin), 0, Math.round(nextMargin), 0);
        }
    }

    /** Indicators take the slider's own (ant) look. */
    public void setAntStyle(boolean antStyle) {
        this.antStyle = antStyle;
    }

    public ICKUltraIndicatorBuilder initIndicator() {
        // Any earlier indicator is removed, so there is at most one.
        disableIndicator();
        indicator = new AntViewPagerIndicator(getContext());
        indicator.setViewPager(viewPager);
        indicator.setIndicatorBuildListener(new UltraViewPagerIndicatorListener() {
            @Override
            public void build() {
                // The indicator is added only once even if build fires again, but it is redrawn
                // each time.
                if (indicator != null && indicator.getParent() == null) {
                    addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                if (indicator != null) {
                    indicator.invalidate();
                }
            }
        });
        return indicator;
    }

    public CKUltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null) {
            // The indicator is removed from the layout as well as forgotten.
            removeView(indicator);
            indicator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops paging while off screen, so the runnable does not keep posting for a detached
        // view.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes paging after re-attachment, clearing any pending post first so only one is
        // queued.
        if (autoScrollInterval > 0) {
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, autoScrollInterval);
        }
    }
}
