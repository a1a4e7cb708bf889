/*
 * Holds one timing measurement for an app and page instance, with an optional context map, and
 * reports its timestamp on the elapsed-realtime clock.
 */
package com.dalvebex.cube.platform.common;

import android.os.SystemClock;

import java.util.Map;

/**
 *
 * Cube性能指标
 *
 */
public class CKPerformance {
    private double timeCost;
    private double lastTimeMillion;
    private String pageInstanceId;
    private String appInstanceId;
    private Map context;

    public CKPerformance() {
    }

    public CKPerformance(String appInstanceId, String pageInstanceId, double timeCost, double lastTimeMillion) {
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
        this.timeCost = timeCost;
        this.lastTimeMillion = lastTimeMillion;
    }

    public CKPerformance(String appInstanceId, String pageInstanceId, double timeCost, double lastTimeMillion, Map context) {
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
        this.timeCost = timeCost;
        this.lastTimeMillion = lastTimeMillion;
        this.context = context;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    /**
     * Truncates the stored duration toward zero; for example, 12.9 becomes 12.
     */
    public long getTimeCost() {
        return (long)timeCost;
    }

    /**
     *
     *  Return record at time of elapsed system time
     */
    public long getLastTimeMillion() {
        // Treats lastTimeMillion as a wall-clock time and shifts it by the current gap between the
        // two clocks. If it was recorded at wall time 1,000,000, and the wall clock is now
        // 1,005,000 with elapsed time 50,000, it returns 45,000, the elapsed time at recording.
        return (long)(lastTimeMillion + SystemClock.elapsedRealtime() - System.currentTimeMillis());
    }

    public Map getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "appInstanceId : " + this.appInstanceId + " pageInstanceId : " + this.pageInstanceId + " timeCost : " + this.getTimeCost() + "ms lastTimeMillion : " + this.getLastTimeMillion();
    }
}
