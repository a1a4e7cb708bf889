package com.galdarix.hfapp.bean.home;

/**
 * 首页代办列表更新
 *
 */

public class DataMsgTodoListEventBus {
}
