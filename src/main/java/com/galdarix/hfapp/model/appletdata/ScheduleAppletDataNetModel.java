/*
 * Requests the user's schedule through the shared NetManager, tags the call with 26, and maps
 * replies to ScheduleAppletDataListener events. onResponse acts only on tag 26. Code 0 passes the
 * data bean to onSuccess, and any other code passes the whole entity to onResponseError.
 */
package com.galdarix.hfapp.model.appletdata;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.home.ScheduleEntity;

/**
 * 工作台数据model
 */
public class ScheduleAppletDataNetModel implements ICommonView {

    private ScheduleAppletDataListener scheduleAppletDataListener;
    private NetManager mManager;

    public ScheduleAppletDataNetModel(ScheduleAppletDataListener scheduleAppletDataListener){
        this.scheduleAppletDataListener = scheduleAppletDataListener;
        this.mManager = NetManager.getNetManager();
    }

        /**
         * 获取用户日程表
         */
        public void scheduleAppletDataFromNet () {
            this.mManager.method(mManager.getNetService().getSchedule(), this, 26);
        }

        @Override
        public void onError ( int whichApi, Throwable e){
            // Any failure, whatever its tag, reaches onError without the Throwable.
            scheduleAppletDataListener.onError();
        }

        @Override
        public void onResponse ( int whichApi, Object[] t){
            // The tag must match the one used in scheduleAppletDataFromNet; replies with other
            // tags are ignored.
            if (whichApi == 26) {
                ScheduleEntity responseEntity = (ScheduleEntity) t[0];
                if (responseEntity.getCode() == 0) {
                    scheduleAppletDataListener.onSuccess(responseEntity.getData());
                } else {
                    scheduleAppletDataListener.onResponseError(responseEntity);
                }
            }
        }
    }
