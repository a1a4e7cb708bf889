package com.dalvebex.cube.cubecore.component.recycler.view;

/**
 * Footer callbacks for the UP_* and LOADMORE_* states of CKPullStatus. Each call receives the
 * current pull distance.
 */
interface CKPullFooter {

    /**
     * 向上拉动
     * @param pullEx 拉动距离
     */
    void onUpBefore(int pullEx);

    /**
     *
     * @param pullEx 向上拉动距离
     */
    void onUpAfter(int pullEx);

    /**
     * 当处于回滚状态
     * @param pullEx 回滚距离
     */
    void onLoadScrolling(int pullEx);

    /**
     * 当加载事件进行时
     * @param pullEx 回滚距离
     */
    void onLoadDoing(int pullEx);

    /**
     *
     * @param pullEx 加载完成时的距离
     * @param success 是否成功
     */
    void onLoadCompleteScrolling(int pullEx, boolean success);

    /**
     *
     * @param pullEx 加载取消时的距离
     */
    void onLoadCancelScrolling(int pullEx);

}
