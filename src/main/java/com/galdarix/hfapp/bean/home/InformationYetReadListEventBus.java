package com.galdarix.hfapp.bean.home;

/**
 * 情报已读图标改变
 *
 */

public class InformationYetReadListEventBus {
}
