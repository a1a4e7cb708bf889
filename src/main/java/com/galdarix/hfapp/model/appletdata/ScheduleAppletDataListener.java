/*
 * Callbacks for loading the schedule applet: a bean on success, the entity on an error code,
 * nothing on failure.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.bean.home.ScheduleEntity;

/**
 * 工作台数据回调
 */
public interface ScheduleAppletDataListener {
    void onSuccess(HFAppletBean dataBean);
    void onResponseError(ScheduleEntity errorEntity);
    void onError();
}
