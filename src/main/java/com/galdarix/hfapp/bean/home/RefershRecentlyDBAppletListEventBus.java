package com.galdarix.hfapp.bean.home;

/**
 * 刷新最近常用小程序数据
 *
 */

public class RefershRecentlyDBAppletListEventBus {
}
