/*
 * Receives getExploreLog's flat list of exposure logs; the list can be empty.
 */
package com.alipay.mobile.antcube.falcon;

import java.util.List;

/**
 * 查询所有的埋点数据回调
 */
public interface NodeExploreCallback {
    public void onResult(List<FalconExploreLog> results);
}
