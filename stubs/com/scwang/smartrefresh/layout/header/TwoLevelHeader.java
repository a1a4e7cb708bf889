// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not on Maven Central): the "second floor" header; finishTwoLevel closes the second floor of the enclosing layout.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader {
    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLevelHeader finishTwoLevel() {
        ViewParent parent = getParent();
        if (parent instanceof SmartRefreshLayout) {
            SmartRefreshLayout layout = (SmartRefreshLayout) parent;
            if (layout.getState() == RefreshState.TwoLevel) {
                // The state moves to TwoLevelFinish and then None at once, without the closing
                // animation the library runs.
                layout.notifyStateChanged(RefreshState.TwoLevelFinish);
                layout.notifyStateChanged(RefreshState.None);
            }
        }
        return this;
    }
}
