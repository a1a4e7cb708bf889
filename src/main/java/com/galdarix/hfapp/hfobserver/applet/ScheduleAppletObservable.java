/*
 * Fans out a single schedule applet bean, rather than a list, to every observer held in its set.
 */
package com.galdarix.hfapp.hfobserver.applet;

import android.os.Build;

import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.hfobserver.BaseObservable;
import com.galdarix.hfapp.hfobserver.BaseObserver;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class ScheduleAppletObservable implements BaseObservable<HFAppletBean> {
    /**
     * A HashSet, so registering the same observer twice still yields one callback per notify.
     */
    private Set<BaseObserver<HFAppletBean>> observesScheduleApplet = new HashSet<>();

    @Override
    public void addObserver(BaseObserver<HFAppletBean> hfAppletBeanBaseObserver) {
        observesScheduleApplet.add(hfAppletBeanBaseObserver);
    }

    @Override
    public void removeObserver(BaseObserver<HFAppletBean> hfAppletBeanBaseObserver) {
        observesScheduleApplet.remove(hfAppletBeanBaseObserver);
    }

    @Override
    public void notifyObservers(HFAppletBean hfAppletBean) {
        // On devices below API 24 the notify is a no-op, since the Consumer-based forEach is
        // unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            observesScheduleApplet.forEach(new Consumer<BaseObserver<HFAppletBean>>() {
                @Override
                public void accept(BaseObserver<HFAppletBean> hfAppletBeanBaseObserver) {
                    // The bean is passed as is; a null argument reaches observers unchanged.
                    hfAppletBeanBaseObserver.monitor(hfAppletBean);
                }
            });
        }
    }
}
