package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The slider's ViewPager, with its own names for the page listener and transformer types.
 */
public class CKViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }

    public CKViewPager(Context context) {
        super(context);
    }

    public CKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
