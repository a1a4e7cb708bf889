// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.IconView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the icon-font view
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;

/** A glyph of an icon font (from the app's assets) drawn as text. */
public class IconView extends TextView {
    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconfontFileName(String fileName) {
        Typeface tf = TypefaceCache.getTypeface(getContext(), null, fileName);
        if (tf != null) {
            setTypeface(tf);
        }
    }

    public void setIconfontUnicode(String unicode) {
        setText(unicode);
    }

    public void setIconfontColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    public void setIconfontColor(int color) {
        setTextColor(color);
    }

    public void setIconfontSize(int sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
