/*
 * An abstract view that follows the pager's page changes and serves as its own builder. Subclasses
 * receive the pager through setViewPager and call the build listener when ready, which is when
 * CKUltraViewPager adds them as an overlay and redraws them.
 */
package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the slider's page indicators: a view following the pager's pages.
 */
public abstract class CKUltraViewPagerIndicator extends View implements ViewPager.OnPageChangeListener, ICKUltraIndicatorBuilder {

    public CKUltraViewPagerIndicator(Context context) {
        super(context);
    }

    public CKUltraViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKUltraViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * CKUltraViewPager calls this with its pager right after creating the indicator.
     */
    public abstract void setViewPager(CKUltraViewPagerView view);

    public abstract void setIndicatorBuildListener(UltraViewPagerIndicatorListener listener);
}
