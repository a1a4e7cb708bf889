// Stand-in for the mini-program container's com.mpaas.mriver.base.view.IPullable (mPaaS Mriver/Ariver/Nebula, not on Maven Central): pull-to-refresh
package com.mpaas.mriver.base.view;

/** A page container that can be pulled down to refresh. */
public interface IPullable {
    void startPullToRefresh();

    void restorePullToRefresh();

    void setCanPullDown(boolean canPullDown);

    void setBackgroundColor(int color);
}
