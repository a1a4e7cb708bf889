/*
 * Two callbacks: one for a pull-down refresh, one for loading more.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

public interface CKOnPullListener {

    /**
     * 刷新事件
     */
    void onRefresh();

    /**
     * 加载事件
     */
    void onLoadMore();
}
