/*
 * Singleton performance handler that first hands each record to an optional custom handler, then
 * always sends it as a performance event through AntEvent. A failure in the custom handler is
 * logged and does not stop the event. It also holds helpers that open and close named
 * SpiderFullLinkBridge sections for engine startup and page rendering, and onEngineStart opens the
 * CubeEngineStart trace.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.monitor.spider.apm.SpiderFullLinkBridge;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

import java.util.Map;

public class CKPerformanceHandler implements ICKPerformanceHandler {

    private static CKPerformanceHandler sPerformanceHandler = new CKPerformanceHandler();
    /**
     * Optional delegate; while it is null, only the built-in event is sent.
     */
    private ICKPerformanceHandler mCustomHandler = null;

    private CKPerformanceHandler() {

    }

    /**
     * 获取单实例
     */
    public synchronized static CKPerformanceHandler getInstance() {
        return sPerformanceHandler;
    }

    /**
     * 设置自定义埋点处理器
     */
    public void setCustomHandler(ICKPerformanceHandler customHandler) {
        mCustomHandler = customHandler;
    }

    @Override
    public void commit(PerformanceType type, final CKPerformance performance, Map<String, String> bizInfo) {
        if (type == null) {
            return;
        }
        // Read into a local once, so a concurrent setCustomHandler cannot swap the handler between
        // the null check and the call.
        ICKPerformanceHandler customHandler = mCustomHandler;
        if (customHandler != null) {
            try {
                customHandler.commit(type, performance, bizInfo);
            } catch (Throwable throwable) {
                AntCubeLog.e("埋点记录异常 " + type);
            }
        }

        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        String context = "";
        if (performance.getContext() != null) {
            context = JSON.toJSONString(performance.getContext());
        }
        // 性能监控
        eventBuilder.setEventID("100717");
        // The event carries a fixed business type, logger level 2, engine version, numeric type,
        // the record's toString, optional JSON context and time cost.
        eventBuilder.setBizType("cubeengine");
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("version", CubeKit.getVersion());
        eventBuilder.addExtParam("performance_type", String.valueOf(type.getValue()));
        eventBuilder.addExtParam("message", performance.toString());
        if (!TextUtils.isEmpty(context)) {
            eventBuilder.addExtParam("context", context);
        }
        eventBuilder.addExtParam("cost_time", String.valueOf(performance.getTimeCost()));
        eventBuilder.build().send();
    }


    /**
     * Page creation starts the CubePage trace with app id and URL. First-screen render ends it and
     * dumps the engine-start and page traces together.
     */
    private void localPerformanceRecord(String instanceId, String url, PerformanceType performanceType) {
        if (performanceType == PerformanceType.CKAnalyzerPageCreateBlock) {
            SpiderFullLinkBridge.start("CubePage");
            SpiderFullLinkBridge.addProperty("CubePage", "appId", instanceId);
            SpiderFullLinkBridge.addProperty("CubePage", "pageUrl", url);
        }

        if (performanceType == PerformanceType.CKAnalyzerPageRenderFirstScreenTime) {
            SpiderFullLinkBridge.justEnd("CubePage");
            SpiderFullLinkBridge.dumpSpiderweb(new String[]{"CubeEngineStart", "CubePage"});
        }
    }

    /**
     * Engine start is traced as a chain in which each load stage closes the previous section and
     * opens the next: MergeSoLoad, FalconEnvLoad, V8SoLoad, V8BridgeLoad, then InitJSFM.
     * CKAnalyzerLoadCPlus also opens CPlusSoLoad.
     */
    private void localPerformanceRecord(PerformanceType performanceType) {
        if (performanceType == PerformanceType.CKAnalyzerLoadCPlus) {
            SpiderFullLinkBridge.startSection("CubeEngineStart", "CPlusSoLoad");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "MergeSoLoad");
        }

        if (performanceType == PerformanceType.CKAnalyzerLoadMerged) {
            SpiderFullLinkBridge.endSection("CubeEngineStart", "MergeSoLoad");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "FalconEnvLoad");
        }

        if (performanceType == PerformanceType.FalconEnvInit) {
            SpiderFullLinkBridge.endSection("CubeEngineStart", "FalconEnvLoad");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "V8SoLoad");
        }

        if (performanceType == PerformanceType.CKAnalyzerV8LoadTime) {
            SpiderFullLinkBridge.endSection("CubeEngineStart", "V8SoLoad");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "V8BridgeLoad");
        }

        if (performanceType == PerformanceType.CKAnalyzerLoadV8Bridge) {
            SpiderFullLinkBridge.endSection("CubeEngineStart", "V8BridgeLoad");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "InitJSFM");
        }

        if (performanceType == PerformanceType.CKAnalyzerJSFMInitTime) {
            SpiderFullLinkBridge.endSection("CubeEngineStart", "InitJSFM");
        }

        // Placed after the section end so that InitJSFM closes before the whole CubeEngineStart
        // trace ends.
        if (performanceType == PerformanceType.CKAnalyzerJSFMInitTime) {
            SpiderFullLinkBridge.justEnd("CubeEngineStart");
        }
    }

    /**
     * Opens the engine trace together with its MergeSoLoad section. Errors from the bridge are
     * logged rather than thrown.
     */
    public void onEngineStart() {
        try {
            SpiderFullLinkBridge.start("CubeEngineStart");
            SpiderFullLinkBridge.startSection("CubeEngineStart", "MergeSoLoad");
        } catch (Throwable throwable) {
            AntCubeLog.e(throwable.getMessage(), throwable);
        }
    }
}
