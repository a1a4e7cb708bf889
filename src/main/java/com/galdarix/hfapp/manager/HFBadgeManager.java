package com.galdarix.hfapp.manager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The four badge counts live only in memory. They are not saved and reset when the process
 * restarts.
 */
public class HFBadgeManager {

    /**
     * Plain ints with no locking. The application badge is their sum, e.g. 2+0+3+1 = 6, with no
     * clamping of negative values.
     */
    private int toDoBadge;
    private int workBenchesBadge;
    private int informationBadge;
    private int scheduleBadge;

    private static final AtomicReference<HFBadgeManager> instance = new AtomicReference<HFBadgeManager>();

    /**
     * Same lock-free singleton as ApplicationOperationData. A losing racer's object is discarded.
     */
    public static HFBadgeManager getInstance() {
        for (; ; ) {
            HFBadgeManager current = instance.get();
            if (current != null) {
                return current;
            }
            current = new HFBadgeManager();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }


    public int getToDoBadge() {
        return toDoBadge;
    }

    public void setToDoBadge(int toDoBadge) {
        this.toDoBadge = toDoBadge;
    }

    public int getWorkBenchesBadge() {
        return workBenchesBadge;
    }

    public void setWorkBenchesBadge(int workBenchesBadge) {
        this.workBenchesBadge = workBenchesBadge;
    }

    public int getInformationBadge() {
        return informationBadge;
    }

    public void setInformationBadge(int informationBadge) {
        this.informationBadge = informationBadge;
    }

    public int getScheduleBadge() {
        return scheduleBadge;
    }

    public void setScheduleBadge(int scheduleBadge) {
        this.scheduleBadge = scheduleBadge;
    }

    /*
    * 获取应用Icon角标
    * */
    
    public int getApplicationBadge() {
        //获取总得角标数
        return scheduleBadge+informationBadge+toDoBadge+workBenchesBadge;
    }

    /**
     * Zeroes all four counts, so getApplicationBadge returns 0 afterwards.
     */
    public void clearBadge() {

        scheduleBadge=0;
        informationBadge=0;
        toDoBadge=0;
        workBenchesBadge=0;
    }
}
