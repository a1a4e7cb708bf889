// Stand-in for the mini-program container's com.alipay.mobile.nebula.view.H5TitleBarFrameLayout (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 title bar layout
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The H5 title bar root: a colour background. */
public class H5TitleBarFrameLayout extends FrameLayout {
    private final ColorDrawable contentBg = new ColorDrawable(0xFFFFFFFF);

    public H5TitleBarFrameLayout(Context context) {
        this(context, null);
    }

    public H5TitleBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(contentBg);
    }

    public ColorDrawable getContentBgView() {
        return contentBg;
    }
}
