package com.galdarix.hfapp.bean.home;

/**
 * 首页数据指标列表更新
 *
 */

public class DataIndicatorListEventBus {
}
