/*
 * Shows one centred line of text that CKPullLayout's CKPullHeader callbacks replace at each pull
 * stage; the pull distance passed in is not shown. The text is fixed Chinese wording.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header: a line of text telling the pull's state.
 */
public class CKHeaderView extends FrameLayout implements CKPullHeader {

    public TextView tvPullDown;

    public CKHeaderView(Context context) {
        super(context);
        tvPullDown = new TextView(context);
        tvPullDown.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels; at a density of 2.0 this gives 32 px above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tvPullDown.setPadding(0, padding, 0, padding);
        addView(tvPullDown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDownBefore(int pullEx) {
        // Reads "pull down to refresh"; shown while the pull is shorter than the header's height.
        tvPullDown.setText("下拉刷新");
    }

    @Override
    public void onDownAfter(int pullEx) {
        // Reads "release to refresh"; shown once the pull reaches the header's height.
        tvPullDown.setText("松开刷新");
    }

    @Override
    public void onRefreshScrolling(int pullEx) {
        tvPullDown.setText("准备刷新");
    }

    @Override
    public void onRefreshDoing(int pullEx) {
        // Reads "refreshing…"; shown from release until stopRefresh.
        tvPullDown.setText("正在刷新……");
    }

    @Override
    public void onRefreshCompleteScrolling(int pullEx, boolean success) {
        // Reads "refresh succeeded" or "refresh failed".
        tvPullDown.setText(success ? "刷新成功" : "刷新失败");
    }

    @Override
    public void onRefreshCancelScrolling(int pullEx) {
        // Reads "refresh cancelled"; shown when the pull is released too early.
        tvPullDown.setText("刷新取消");
    }
}
