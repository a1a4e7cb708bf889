/*
 * Sends each engine performance record as an AntEvent with event id 100717, after first handing it
 * to an optional custom handler set through setCustomHandler. commit adds the app id and bundle
 * URL when the record's page instance id still resolves through CKPageInstanceManger, and then
 * logs a summary line. Both localPerformanceRecord calls sit inside catch blocks, so nothing they
 * throw stops the send.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;

public class CKPerformanceHandler implements ICKPerformanceHandler {


    private static CKPerformanceHandler sPerformanceHandler = new CKPerformanceHandler();
    private ICKPerformanceHandler mCustomHandler = null;

    public static synchronized CKPerformanceHandler getInstance() {
        return sPerformanceHandler;
    }

    private CKPerformanceHandler() {
    }

    public void setCustomHandler(ICKPerformanceHandler handler) {
        mCustomHandler = handler;
    }

    public void onEngineStart() {

    }

    private void localPerformanceRecord(String appId, String pageUrl, PerformanceType performanceType) {

    }
    private void localPerformanceRecord(PerformanceType performanceType){

    }


    @Override
    public void commit(PerformanceType performanceType, CKPerformance ckPerformance, Map<String, String> map) {

        // The custom handler runs first, and its failures are only logged, so the standard event
        // is still built and sent whatever it throws.
        if (mCustomHandler != null) {
            try {
                mCustomHandler.commit(performanceType, ckPerformance, map);
            } catch (Throwable e) {
                // 这里不用抛异常出去
                AntCubeLog.e("埋点记录异常 " + performanceType);
            }
        }

        AntEvent.Builder builder = new AntEvent.Builder();
        String context = "";
        // The context object is serialised to JSON once and reused for the context param and the
        // log line; a null context leaves the param out.
        if (ckPerformance.getContext() != null) {
            context = JSON.toJSONString(ckPerformance.getContext());
        }
        builder.setEventID("100717");
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(2);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", ckPerformance.toString());
        if (!TextUtils.isEmpty(context))
            builder.addExtParam("context", context);
        builder.addExtParam("cost_time", String.valueOf(ckPerformance.getTimeCost()));
        // When the page instance id is empty or no longer resolves, the event is sent without
        // appId and pageUrl.
        if (!TextUtils.isEmpty(ckPerformance.getPageInstanceId())) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(ckPerformance.getPageInstanceId());
            if (instance != null) {
                String appId = instance.getExtraAppTag();
                builder.addExtParam("appId", appId);
                builder.addExtParam("pageUrl", instance.getBundleUrl());

                try {
                    localPerformanceRecord(appId, instance.getBundleUrl(), performanceType);
                } catch (Throwable t) {
                    AntCubeLog.e(t.getMessage(), t);
                }
                CKLogUtil.i("performance print " + appId + ", url " + instance.getBundleUrl() + ", performace " + performanceType + ", cost_time " + ckPerformance.getTimeCost() + ", timestemp " + ckPerformance.getLastTimeMillion() + ", context " + context);
            }
        }

        try {
            // This record runs on every commit, whether or not a page instance was found.
            localPerformanceRecord(performanceType);
        } catch (Throwable t) {
            AntCubeLog.e(t.getMessage(), t);
        }

        builder.build().send();
    }

}
