/*
 * Draws a row of flat bar indicators near the bottom edge of a CKUltraViewPagerView, with a long
 * bar in the focus color for the current page and short bars in the normal color for the rest.
 * setViewPager registers this view as the pager's page-change listener. Each callback redraws
 * where needed and is then passed on to an optional extra listener set through
 * setPageChangeListener. The builder setters store colors, padding, margins and radius and return
 * this for chaining, while the icon, gravity, orientation and stroke setters keep nothing.
 */
package com.dalvebex.cube.cubecore.component.slider.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

public class AntViewPagerIndicator extends CKUltraViewPagerIndicator {
    private static final int DEFAULT_WIDTH = 4;
    private static final int DEFAULT_HEIGHT = 3;

    float pageOffset;
    private int scrollState;
    /**
     * Base bar size in pixels, converted from 4 by 3 dp in init; short bars use it directly and
     * the focus bar is 2.75 times as wide.
     */
    float defaultWidth;
    float defaultHeight;

    private int radius;
    private int indicatorPadding;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int focusColor;
    private int normalColor;

    private Paint paintFill;

    private CKUltraViewPagerView viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private UltraViewPagerIndicatorListener indicatorBuildListener;

    public AntViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public AntViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setStyle(Paint.Style.FILL);

        defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WIDTH, getResources().getDisplayMetrics());
        defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT, getResources().getDisplayMetrics());
    }

    @Override
    public void setViewPager(CKUltraViewPagerView view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // Assumes the pager's adapter is a CKUltraViewPagerAdapter; any other adapter type fails
        // this cast.
        int count = ((CKUltraViewPagerAdapter) viewPager.getAdapter()).getRealCount();
        if (count == 0) {
            return;
        }

        int width = viewPager.getWidth();
        int height = viewPager.getHeight();

        int paddingLeft = getPaddingLeft() + marginLeft;
        int paddingRight = getPaddingRight() + marginRight;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom() + marginBottom;

        float oneRectPadding = defaultWidth;
        // An unset padding defaults to half a bar width and is written back to the field, so later
        // draws keep that value.
        if (indicatorPadding == 0) indicatorPadding = (int) (oneRectPadding / 2);

        float focusRectWidth = defaultWidth * 2.75f;
        float focusRectPadding = indicatorPadding + oneRectPadding;
        // Each slot steps by one short bar plus the padding, and the row spans the focus bar plus
        // count minus one steps before it is centered between the horizontal paddings. At density
        // 1 with a count of 3, the step is 6 and the length is 23, so a 300 pixel wide pager
        // starts the row at 138.5.
        float allLength = focusRectWidth + (count - 1) * focusRectPadding;
        float x = (width - paddingLeft - paddingRight - allLength) / 2 + paddingLeft;
        // y is the top of the bars, which puts their bottom edge at the pager height minus the
        // bottom padding and margin.
        float y = height - paddingBottom - defaultHeight;

        for (int i = 0; i < count; i++) {
            float start = x + i * focusRectPadding;
            if (i == viewPager.getCurrentItem()) {
                paintFill.setColor(focusColor);
                canvas.drawRect(start, y, start + focusRectWidth, y + defaultHeight, paintFill);
            } else if (i < viewPager.getCurrentItem()) {
                paintFill.setColor(normalColor);
                canvas.drawRect(start, y, start + defaultWidth, y + defaultHeight, paintFill);
            } else {
                paintFill.setColor(normalColor);
                canvas.drawRect(start + (focusRectWidth - defaultWidth), y, start + (focusRectWidth - defaultWidth) + defaultWidth, y + defaultHeight, paintFill);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pageOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already redraws, so an extra redraw is requested
        // only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public ICKUltraIndicatorBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setNormalIcon(Bitmap bitmap) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setNormalResId(int resId) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setFocusIcon(Bitmap bitmap) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setFocusResId(int resId) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setGravity(int gravity) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setOrientation(CKUltraViewPager.Orientation orientation) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setStrokeWidth(int strokeWidth) {
        return this;
    }

    @Override
    public ICKUltraIndicatorBuilder setStrokeColor(int strokeColor) {
        return this;
    }

    @Override
    public void build() {
        if (indicatorBuildListener != null) {
            indicatorBuildListener.build();
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void setIndicatorBuildListener(UltraViewPagerIndicatorListener listener) {
        this.indicatorBuildListener = listener;
    }

}
