/*
 * States of a pull gesture: DEFAULT, then six header states for pull-down refresh and six footer
 * states for pull-up loading. Each footer state mirrors a header one, and both sets match the
 * CKPullHeader and CKPullFooter callbacks by name.
 */
package com.dalvebex.cube.cubecore.component.recycler.view;

enum CKPullStatus {

    /**
     * 默认状态
     */
    DEFAULT,

    /**
     * 头部下拉
     */
    DOWN_BEFORE,


    /**
     * 头部下拉后再上推
     */
    DOWN_AFTER,

    /**
     * 头部状态滑动中
     */
    REFRESH_SCROLLING,

    /**
     * 头部状态加载中
     */
    REFRESH_DOING,

    /**
     * 头部状态滑动完成
     */
    REFRESH_COMPLETE_SCROLLING,

    /**
     * 头部状态滑动取消
     */
    REFRESH_CANCEL_SCROLLING,

    /**
     * 底部上拉
     */
    UP_BEFORE,

    /**
     * 底部上拉后再下滑
     */
    UP_AFTER,

    /**
     * 底部状态滑动中
     */
    LOADMORE_SCROLLING,

    /**
     * 底部状态加载中
     */
    LOADMORE_DOING,

    /**
     * 底部状态滑动完成
     */
    LOADMORE_COMPLETE_SCROLLING,


    /**
     * 底部状态滑动取消
     */
    LOADMORE_CANCEL_SCROLLING

}
