/*
 * Reports engine performance records as AntEvents under event id 100748. commit sends most records
 * at once, with biz code, template id and JS support taken from the page instance. Falcon
 * page-view records instead go to commitCount, which counts them per template in countMap. It
 * sends one aggregated log when a counter reaches the configured maximum or a negative time cost
 * asks for a flush. commitCount also overwrites the shared bizCode field with each resolved
 * instance's non-empty biz code, and later commits use that field as their default.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CKFalconPerformanceHandler implements ICKPerformanceHandler {

    /**
     * Maps each template id to the number of Falcon page views not yet reported. The concurrent
     * map and atomic counters let commits from several threads update it.
     */
    private ConcurrentHashMap<String, AtomicInteger> countMap = new ConcurrentHashMap<String, AtomicInteger>();
    private static int sConfigMaxCount = 15;

    static {
        // Read once when the class loads. A value of zero or below turns Falcon page-view counting
        // off entirely.
        sConfigMaxCount = CKConfigUtil.getIntConfig("falconPVMaxCount", 15);//默认15
    }

    private String bizCode;

    private void commitCount(PerformanceType performanceType, CKPerformance performance) {
        if (sConfigMaxCount <= 0) return;
        String templateId = "";
        String supportJs = "unknown";
        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (instance != null) {
                if (!TextUtils.isEmpty(instance.getBizCode()))
                    bizCode = instance.getBizCode();
                templateId = instance.getTemplateId();
                supportJs = instance.isSupportJs() ? "true" : "false";
            }
        }
        // Without a template id there is nothing to group by, so the view is dropped. This
        // includes records whose page instance id is empty or no longer resolves.
        if (TextUtils.isEmpty(templateId)) return;
        try {
            // The first view of a template only creates its counter at 1; later views increment
            // it. With the default of 15, views 2 to 14 only count, and the 15th resets the
            // counter to 0 and sends 15; after that, every 15 further views send again.
            AtomicInteger atomicInteger = countMap.putIfAbsent(templateId, new AtomicInteger(1));
            if (atomicInteger == null) {
            } else {
                int count = atomicInteger.incrementAndGet();
                // a negative time cost flushes the pending count
                boolean overflow = count >= sConfigMaxCount || (performance.getTimeCost() < 0 && count > 0);
                // compareAndSet from the value this thread saw lets only one thread reset and
                // send. If another thread incremented in between, this swap fails and the other
                // thread's own check decides.
                if (overflow && atomicInteger.compareAndSet(count, 0)) {
                    sendFalconPVLog(performanceType, templateId, supportJs, count);
                }
            }
        } catch (Throwable e) {
            CKLogUtil.e("CKFalconPerformance", e);
        }

    }

    /**
     * The aggregated log carries a count rather than a time, so cost_time is fixed at "0" and
     * context is empty. bizCode is the shared field and goes out as is, even if nothing has set
     * it.
     */
    private void sendFalconPVLog(PerformanceType performanceType, String templateId, String supportJs, int count) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("100748");
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(1);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", "FalconPV_Android");
        builder.addExtParam("context", "");
        builder.addExtParam("cost_time", "0");
        builder.addExtParam("biz_code", bizCode);
        builder.addExtParam("action", bizCode);
        builder.addExtParam("template_id", templateId);
        builder.addExtParam("biz_name", templateId);
        builder.addExtParam("support_js", supportJs);
        builder.addExtParam("count", String.valueOf(count));
        builder.build().send();
    }

    public CKFalconPerformanceHandler() {
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return this.bizCode;
    }

    @Override
    public void commit(PerformanceType performanceType, CKPerformance ckPerformance, Map<String, String> map) {
        if (performanceType.getValue() == PerformanceType.CKAnalyzerFalconPV.getValue()) {
            this.commitCount(performanceType, ckPerformance);
            return;
        }
        AntEvent.Builder builder = new AntEvent.Builder();
        String context = "";
        if (ckPerformance.getContext() != null) {
            context = JSON.toJSONString(ckPerformance.getContext());
        }
        builder.setEventID("100748");
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(2);
        builder.addExtParam("version", CubeKit.getVersion());
        builder.addExtParam("performance_type", String.valueOf(performanceType.getValue()));
        builder.addExtParam("message", ckPerformance.toString());
        if (!TextUtils.isEmpty(context))
            builder.addExtParam("context", context);
        builder.addExtParam("cost_time", String.valueOf(ckPerformance.getTimeCost()));
        // Falls back from the instance's own biz code to the shared field, then to "unknown".
        // Unlike commitCount, this path never writes the field.
        String bizCode = getBizCode();
        bizCode = TextUtils.isEmpty(bizCode) ? "unknown" : bizCode;
        String templateId = "unknown";
        String isSupportJsStr = "unknown";

        if (!TextUtils.isEmpty(ckPerformance.getPageInstanceId())) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(ckPerformance.getPageInstanceId());
            if (instance != null) {
                if (!TextUtils.isEmpty(instance.getBizCode()))
                    bizCode = instance.getBizCode();
                if (!TextUtils.isEmpty(instance.getTemplateId()))
                    templateId = instance.getTemplateId();
                isSupportJsStr = instance.isSupportJs() ? "true" : "false";
            }
        }

        builder.addExtParam("biz_code", bizCode);
        builder.addExtParam("template_id", templateId);
        builder.addExtParam("support_js", isSupportJsStr);
        builder.build().send();
    }
}
