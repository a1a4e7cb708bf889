package com.galdarix.hfapp.bean.home;

/**
 * 刷新提成列表
 *
 */
public class CommsionListEventBus {
}
