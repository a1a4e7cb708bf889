/*
 * Receives queryExploreLog's logs keyed by query key, with zero-size nodes left out.
 */
package com.alipay.mobile.antcube.falcon;

import java.util.Map;

/**
 * 查询埋点数据回调
 */
public interface NodeExploreQueryListener {
    public void onQueryFinish(Map<String, FalconExploreLog> results);
}
