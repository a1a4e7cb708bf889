// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not on Maven Central): the classic text header ("下拉可以刷新" / last update time).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        // The title never changes and the time view stays empty, whereas the library updates both.
        title.setText("下拉可以刷新");
        addView(title);
        lastTime = new TextView(context);
        addView(lastTime);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        lastTime.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }
}
