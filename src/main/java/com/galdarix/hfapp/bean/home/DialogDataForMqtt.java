package com.galdarix.hfapp.bean.home;

/**
 * mqtt相关弹窗数据事件
 */

public class DialogDataForMqtt {
}
