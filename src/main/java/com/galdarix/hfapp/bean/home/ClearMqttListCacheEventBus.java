package com.galdarix.hfapp.bean.home;

/**
 * 清空mqtt列表在缓存中的数据
 */

public class ClearMqttListCacheEventBus {
}
