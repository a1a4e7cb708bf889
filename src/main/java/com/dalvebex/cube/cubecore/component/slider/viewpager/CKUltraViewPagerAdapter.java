package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps the slider's adapter for the pager. In infinite mode (and more than one page) it repeats
 * the real pages LOOP_COUNT times so the pager can run on in both directions; position p shows
 * real page p % realCount. A change of the wrapped adapter is passed on.
 */
public class CKUltraViewPagerAdapter extends PagerAdapter {

    static final int LOOP_COUNT = 400;

    private final PagerAdapter adapter;
    private boolean infinite;

    public CKUltraViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public boolean isLooping() {
        return infinite && getRealCount() > 1;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * LOOP_COUNT : getRealCount();
    }

    private int real(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, real(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, real(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
