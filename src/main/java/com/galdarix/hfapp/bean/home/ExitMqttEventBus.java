package com.galdarix.hfapp.bean.home;

/**
 * 断开mqtt的事件
 *
 */

public class ExitMqttEventBus {
}
