// Stand-in for the mini-program container's com.mpaas.mriver.base.view.TitleBarFrameLayout (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the title bar layout
package com.mpaas.mriver.base.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The title bar's root view: a colour background and an option to let touches through. */
public class TitleBarFrameLayout extends FrameLayout {
    private final ColorDrawable contentBg = new ColorDrawable(0xFFFFFFFF);
    private boolean preventTouchEvent;

    public TitleBarFrameLayout(Context context) {
        this(context, null);
    }

    public TitleBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(contentBg);
    }

    public ColorDrawable getContentBgView() {
        return contentBg;
    }

    public void setPreventTouchEvent(boolean prevent) {
        preventTouchEvent = prevent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return preventTouchEvent || super.onTouchEvent(event);
    }
}
