package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvebex.cube.cubecore.component.slider.viewpager.transformer.CKUltraVerticalTransformer;

import java.lang.reflect.Field;

/**
 * The pager inside CKUltraViewPager. Item numbers are real page numbers: with a looping adapter the
 * current item is taken modulo the real count, and setting an item moves within the current loop.
 * Vertical mode turns pages with CKUltraVerticalTransformer and swaps the touch axes; touch
 * scrolling can be turned off; a page change can be given a fixed duration.
 */
public class CKUltraViewPagerView extends CKViewPager {

    private CKUltraViewPager.ScrollMode scrollMode = CKUltraViewPager.ScrollMode.HORIZONTAL;
    private boolean touchScrollable = true;

    public CKUltraViewPagerView(Context context) {
        super(context);
    }

    private CKUltraViewPagerAdapter wrap() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof CKUltraViewPagerAdapter ? (CKUltraViewPagerAdapter) adapter : null;
    }

    @Override
    public int getCurrentItem() {
        CKUltraViewPagerAdapter wrap = wrap();
        int item = super.getCurrentItem();
        if (wrap != null && wrap.isLooping()) {
            return item % wrap.getRealCount();
        }
        return item;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        CKUltraViewPagerAdapter wrap = wrap();
        if (wrap != null && wrap.isLooping()) {
            int real = wrap.getRealCount();
            int current = super.getCurrentItem();
            if (current < real) {
                // start in the middle of the loop so both directions can run on
                current = real * (CKUltraViewPagerAdapter.LOOP_COUNT / 2);
            }
            super.setCurrentItem(current - current % real + (item % real), smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    /** Moves to the next page (wrapping to the first when not looping). */
    void next() {
        CKUltraViewPagerAdapter wrap = wrap();
        if (wrap == null || wrap.getRealCount() == 0) {
            return;
        }
        if (wrap.isLooping()) {
            super.setCurrentItem(super.getCurrentItem() + 1, true);
        } else {
            int next = super.getCurrentItem() + 1;
            super.setCurrentItem(next >= wrap.getRealCount() ? 0 : next, next < wrap.getRealCount());
        }
    }

    public CKUltraViewPager.ScrollMode getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(CKUltraViewPager.ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
        if (scrollMode == CKUltraViewPager.ScrollMode.VERTICAL) {
            setPageTransformer(false, new CKUltraVerticalTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    public void setTouchScrollable(boolean touchScrollable) {
        this.touchScrollable = touchScrollable;
    }

    /** Page changes take duration milliseconds (the pager's own scroller is replaced). */
    public void setDuration(final int duration) {
        try {
            Field field = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = androidx.viewpager.widget.ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own timing
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchScrollable) {
            return false;
        }
        if (scrollMode == CKUltraViewPager.ScrollMode.VERTICAL) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchScrollable) {
            return false;
        }
        return super.onTouchEvent(scrollMode == CKUltraViewPager.ScrollMode.VERTICAL ? swapXY(ev) : ev);
    }
}
