/*
 * Holds the observers of the grouped applet list and hands each of them the same list reference
 * when notifyObservers is called. Observers sit in a HashSet, so a second add of an equal observer
 * is ignored and the order of delivery is not fixed.
 */
package com.galdarix.hfapp.hfobserver.applet;

import android.os.Build;

import com.galdarix.hfapp.bean.applet.AppletGroupDataBean.HFAppletGroupBean;
import com.galdarix.hfapp.hfobserver.BaseObservable;
import com.galdarix.hfapp.hfobserver.BaseObserver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * @Description: 所有的小程序的数据被观察者
 */
public class AllAppletObservable implements BaseObservable<List<HFAppletGroupBean>> {
    private Set<BaseObserver<List<HFAppletGroupBean>>> observersAllApplet = new HashSet<>();
    @Override
    public void addObserver(BaseObserver<List<HFAppletGroupBean>> listBaseObserver) {
        observersAllApplet.add(listBaseObserver);
    }

    @Override
    public void removeObserver(BaseObserver<List<HFAppletGroupBean>> listBaseObserver) {
        observersAllApplet.remove(listBaseObserver);
    }

    @Override
    public void notifyObservers(List<HFAppletGroupBean> groupBeanArrayList) {
        // Iterable.forEach with a Consumer needs API 24, so below Android N no observer is told
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            observersAllApplet.forEach(new Consumer<BaseObserver<List<HFAppletGroupBean>>>() {
                @Override
                public void accept(BaseObserver<List<HFAppletGroupBean>> listBaseObserver) {
                    listBaseObserver.monitor(groupBeanArrayList);
                }
            });
        }
    }
}
