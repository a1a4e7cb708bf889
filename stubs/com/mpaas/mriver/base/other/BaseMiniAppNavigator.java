// Stand-in for the mini-program container's com.mpaas.mriver.base.other.BaseMiniAppNavigator (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app-to-app navigator
package com.mpaas.mriver.base.other;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

import java.util.Map;

/** Jumps from one app to another (doNavigate) and back (exits the current app). */
public abstract class BaseMiniAppNavigator {
    protected Context mContext;
    protected String mSourceAppId;
    protected String mTargetAppId;
    protected String mTargetPath;
    protected Map<String, String> mExtraData;
    protected Page mPageNode;

    public BaseMiniAppNavigator(Context context, String sourceAppId, String targetAppId) {
        mContext = context;
        mSourceAppId = sourceAppId;
        mTargetAppId = targetAppId;
    }

    public void setPageNode(Page page) {
        mPageNode = page;
    }

    public void setExtraData(Map<String, String> extraData) {
        mExtraData = extraData;
    }

    public void setTargetPath(String path) {
        mTargetPath = path;
    }

    /** Navigates to the target app when allowed. */
    public boolean navigateToMiniProgram() {
        return canNavigateToTargetApp() && doNavigate();
    }

    /** Leaves the current app. */
    public boolean navigateBackMiniProgram() {
        if (mPageNode == null || mPageNode.getApp() == null) {
            return false;
        }
        mPageNode.getApp().exit();
        return true;
    }

    protected abstract boolean doNavigate();

    protected abstract boolean canNavigateToTargetApp();
}
