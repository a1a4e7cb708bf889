package com.dalvebex.cube.cubecore.component.recycler.view;

/**
 * Header callbacks for the DOWN_* and REFRESH_* states of CKPullStatus. Each call receives the
 * current pull distance in pixels.
 */
interface CKPullHeader {
    /**
     * 下拉前的状态
     * @param pullEx 滑动距离
     */
    void onDownBefore(int pullEx);

    /**
     * 下拉后的状态
     * @param pullEx 滑动距离
     */
    void onDownAfter(int pullEx);

    /**
     * 当处于正在滚动的状态
     * @param pullEx 滑动距离
     */
    void onRefreshScrolling(int pullEx);

    /**
     * 当处于刷新中状态
     * @param pullEx 刷新时滑动距离
     */
    void onRefreshDoing(int pullEx);

    /**
     *当完成刷新状态
     * @param pullEx 刷新完成时滑动距离
     * @param success 是否成功
     */
    void onRefreshCompleteScrolling(int pullEx, boolean success);


    /**
     * 当取消刷新状态
     * @param pullEx 刷新取消时滑动距离
     */
    void onRefreshCancelScrolling(int pullEx);

}
