package com.galdarix.hfapp.bean.home;

/**
 * 情报未读图标改变
 *
 */

public class InformationUnReadListEventBus {
}
