/*
 * Callable that replaces the contents of a caller-owned list with a new batch of indicator
 * entries. It then posts a DataIndicatorListEventBus event on the default EventBus to signal that
 * the load finished. It changes the list passed in rather than a copy, so whoever holds indexList
 * sees the new entries. Its shape fits MsgArrivedExecutorUtils.submit, which runs tasks one at a
 * time.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.bean.home.DataIndicatorListEventBus;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class IndicatorDataTask implements Callable<String> {
    private List<DataIndicatorsEntitiesBean> dataIndicatorsEntities;
    private List<DataIndicatorsEntitiesBean> indexList;

    public IndicatorDataTask(List<DataIndicatorsEntitiesBean> dataIndicatorsEntities,
                             List<DataIndicatorsEntitiesBean> indexList){
        this.dataIndicatorsEntities = dataIndicatorsEntities;
        this.indexList = indexList;
    }

    @Override
    public String call() throws Exception {
        if(indexList.size() > 0){
            indexList.clear();
        }
        indexList.addAll(dataIndicatorsEntities);
        nofityToUpdateUI();
        return "Indicator_datalist";
    }

    /**
     * 数据加载完毕
     */
    private void nofityToUpdateUI(){
        DataIndicatorListEventBus eventBus = new DataIndicatorListEventBus();
        EventBus.getDefault().post(eventBus);
    }
}
