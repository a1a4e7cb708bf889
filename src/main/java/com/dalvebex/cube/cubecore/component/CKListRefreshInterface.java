package com.dalvebex.cube.cubecore.component;

/**
 * A list with pull-to-refresh and load-more that the engine can stop.
 */
public interface CKListRefreshInterface {
    void stopRefresh();

    void stopLoadMore();
}
