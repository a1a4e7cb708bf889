// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.content.PullContainer (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the pull-to-refresh container
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the page view; pulling (over-scroll past the top, or startPullToRefresh) when allowed
 * tells the observer it is loading; restore collapses and finishes.
 */
public class PullContainer extends FrameLayout {
    private IPullHeaderCreator headerCreator;
    private IPullableStateObserver observer;
    private View contentView;
    private boolean canPull;
    private boolean canRefresh;
    private boolean refreshing;

    public PullContainer(Context context) {
        super(context);
    }

    public void setHeaderCreator(IPullHeaderCreator creator) {
        headerCreator = creator;
    }

    public void setPullStateObserver(IPullableStateObserver observer) {
        this.observer = observer;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Overscroll here only starts a refresh. This stub never builds a header or tracks drag
     * distance, so observers get onOpen and onLoading but never onProgressUpdate or onOver.
     */
    public void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY) {
        if (deltaY < 0 && canPull) {
            startPullToRefresh();
        }
    }

    public void startPullToRefresh() {
        if (!canRefresh || refreshing) {
            return;
        }
        refreshing = true;
        if (observer != null) {
            observer.onOpen();
            observer.onLoading();
        }
    }

    public void restorePullToRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (observer != null) {
            observer.beforeCollapseAnimation(() -> {
                observer.onRefreshFinish();
                observer.onFinish();
            });
        }
    }
}
