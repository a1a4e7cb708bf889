/*
 * Keeps the observers of the recent applet list and pushes one list to each of them. Registration
 * goes through a HashSet, so adding an equal observer twice keeps one entry and removing an absent
 * one does nothing.
 */
package com.galdarix.hfapp.hfobserver.applet;

import android.os.Build;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.hfobserver.BaseObservable;
import com.galdarix.hfapp.hfobserver.BaseObserver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 功能描述：所有的最近小程序的被观察者
 */
public class CommonAppletObservable implements BaseObservable<List<HFAppletBean>> {
    private Set<BaseObserver<List<HFAppletBean>>> observersCommonApplet = new HashSet<>();

    @Override
    public void addObserver(BaseObserver<List<HFAppletBean>> listBaseObserver) {
        observersCommonApplet.add(listBaseObserver);
    }

    @Override
    public void removeObserver(BaseObserver<List<HFAppletBean>> listBaseObserver) {
        observersCommonApplet.remove(listBaseObserver);
    }

    @Override
    public void notifyObservers(List<HFAppletBean> hfAppletBeans) {
        // Below API 24 this whole call is skipped, because forEach on the set is not available
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            observersCommonApplet.forEach(new Consumer<BaseObserver<List<HFAppletBean>>>() {
                @Override
                public void accept(BaseObserver<List<HFAppletBean>> listBaseObserver) {
                    // Each observer gets the same list object, so a change made by one is seen by
                    // the next.
                    listBaseObserver.monitor(hfAppletBeans);
                }
            });
        }
    }
}
