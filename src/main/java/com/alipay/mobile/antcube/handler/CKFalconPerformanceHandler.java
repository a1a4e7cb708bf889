/*
 * Counts page-view performance records per template and batches them into one summary event, while
 * sending every other valid performance type at once as its own event with template and page
 * details. commit filters by type and routes page views to commitCount. commitCount resolves the
 * template from the page instance, stores its JS flag, name and version in templateInfoMap, and
 * bumps the per-template and total counters. When the total reaches sConfigMaxCount, or a record
 * with time cost -1 arrives, sendFalconPVLog emits one event listing every counted template, and
 * both maps are cleared. templateInfoMap is static and shared by all instances, while the counters
 * belong to each instance.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.antcube.falcon.CrystalTrackingType;
import com.dalvebex.cube.antcrystal.api.CubeVersion;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKHandlerLifeCircleListener;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CKFalconPerformanceHandler implements ICKHandlerLifeCircleListener, ICKPerformanceHandler {

    /**
     * Keys of each per-template map held in templateInfoMap, read back by getTemplateInfoString
     * when the summary is built.
     */
    private static final String infoMapKeySupportJs = "supportJs";
    private static final String infoMapKeyName = "name";
    private static final String infoMapKeyVersion = "version";
    private static final String infoMapKeyTemplateCount = "count";
    private static final String infoMapKeyTemplateId = "templateId";
    /**
     * Placeholder used for any template detail that neither the page instance nor bizInfo
     * supplies.
     */
    private static final String defaultValue = "unknown";

    /**
     * Number of page views that triggers a batched send; zero or less turns page-view counting off
     * completely in commitCount.
     */
    private static int sConfigMaxCount = 100;
    private static int sConfigRenderTimeCount = 15;

    static {
        // Both limits are parsed with Integer.valueOf, so a non-numeric value throws. The throw is
        // caught and logged, and any limit not yet assigned keeps its default of 100 or 15.
        try {
            String falconPVConfig = CKConfigHandler.getInstance().getSingleConfig("falcon_pv_max_count");
            if(!TextUtils.isEmpty(falconPVConfig)) {
                sConfigMaxCount = Integer.valueOf(falconPVConfig);
            }
            String falconPerformanceConf = CKConfigHandler.getInstance().getSingleConfig("falcon_render_time_count");
            if(!TextUtils.isEmpty(falconPerformanceConf)) {
                sConfigRenderTimeCount = Integer.valueOf(falconPerformanceConf);
            }
        } catch (Throwable throwable) {
            CKLogUtil.e("CKFalconPerformance read config", throwable);
        }
    }

    /**
     * Holds the last non-empty business code seen on a page instance, or what setBizCode stored,
     * and is sent as biz_code and action in page-view events. commitCount overwrites it, while
     * commit only reads it.
     */
    private String bizCode;

    /**
     * Page views counted since the last batched send, across all templates of this instance.
     */
    private AtomicInteger totalCount = new AtomicInteger(0);
    /**
     * Page-view counts since the last send, keyed by template id with its '@' suffix cut off.
     */
    private final ConcurrentHashMap<String, AtomicInteger> countMap = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Latest JS flag, name and version per template id. Because it is static, every handler
     * instance shares it, and it is cleared whenever any instance sends.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> templateInfoMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();

    /**
     * Records one page view, or a flush request when the time cost is -1, for the template of the
     * record's page instance. The event is sent only when the running total reaches the configured
     * maximum or a flush is requested.
     */
    private void commitCount(PerformanceType type, CKPerformance performance) {
        if (sConfigMaxCount <= 0) {
            return;
        }
        String templateId = "";
        String supportJs = defaultValue;
        String name = defaultValue;
        String version = defaultValue;
        // Template details come only from a live page instance. If there is no page instance id or
        // no instance is found, the id stays empty and the record is dropped below.
        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (pageInstance != null) {
                if (!TextUtils.isEmpty(pageInstance.getBizCode())) {
                    bizCode = pageInstance.getBizCode();
                }
                if (!TextUtils.isEmpty(pageInstance.getTemplateId())) {
                    // Only ids that contain '@' are used, cut at the first '@': "card@2" becomes
                    // "card". An id without '@' leaves templateId empty.
                    if (pageInstance.getTemplateId().contains("@")) {
                        templateId = pageInstance.getTemplateId().substring(0, pageInstance.getTemplateId().indexOf("@"));
                    }
                }
                if (pageInstance.isSupportJs()) {
                    supportJs = "true";
                } else {
                    supportJs = "false";
                }
                name = pageInstance.getTemplateName();
                version = pageInstance.getTemplateVersion();

                if (name == null) {
                    name = defaultValue;
                }
                if (version == null) {
                    version = defaultValue;
                }
                if (templateId == null) {
                    templateId = defaultValue;
                }
            }
        }

        // A record with no resolved template id is neither counted nor allowed to trigger a flush,
        // and this includes a -1 flush request.
        if (TextUtils.isEmpty(templateId)) {
            return;
        }

        try {
            // The increment further down looks the counter up through countMap.get rather than
            // using this local. So if putIfAbsent loses a race, the counter actually stored is the
            // one that gets incremented.
            AtomicInteger count = countMap.get(templateId);
            if (count == null) {
                count = new AtomicInteger(0);
                countMap.putIfAbsent(templateId, count);
            }

            ConcurrentHashMap<String, String> templateInfoCountMap = templateInfoMap.get(templateId);
            if (templateInfoCountMap == null) {
                templateInfoCountMap = new ConcurrentHashMap<String, String>();
                templateInfoMap.put(templateId, templateInfoCountMap);
            }

            // Each field is written only when it is absent or different. The stored info therefore
            // always reflects the most recent page seen for the template.
            String recordSupportJs = templateInfoCountMap.get(infoMapKeySupportJs);
            if (recordSupportJs == null || (!TextUtils.equals(recordSupportJs, supportJs))) {
                templateInfoCountMap.put(infoMapKeySupportJs, supportJs);
            }

            String recordName = templateInfoCountMap.get(infoMapKeyName);
            if (recordName == null || (!TextUtils.equals(recordName, name))) {
                templateInfoCountMap.put(infoMapKeyName, name);
            }

            String recordVersion = templateInfoCountMap.get(infoMapKeyVersion);
            if (recordVersion == null || (!TextUtils.equals(recordVersion, version))) {
                templateInfoCountMap.put(infoMapKeyVersion, version);
            }

            // A time cost of -1 marks a flush request, not a page view. It takes and resets the
            // running total, sends only if views are pending, and is not counted itself.
            if (performance.getTimeCost() == -1) {
                int countCur = totalCount.getAndSet(0);
                if (countCur > 0) {
                    sendFalconPVLog(type, templateId, supportJs, countCur, name, version);
                    templateInfoMap.clear();
                    countMap.clear();
                }
            } else {
                // Example: threads raising the total to 100 and 101 both pass the threshold check.
                // Only the thread whose value still matches the counter wins compareAndSet, so
                // each batch is sent once.
                int countCur = totalCount.incrementAndGet();
                countMap.get(templateId).incrementAndGet();
                if (countCur >= sConfigMaxCount && totalCount.compareAndSet(countCur, 0)) {

                    // The top-level template fields describe only the record that triggered the
                    // send, while the context covers every counted template. Clearing the maps
                    // afterwards starts the next batch.
                    sendFalconPVLog(type, templateId, supportJs, countCur, name, version);
                    templateInfoMap.clear();
                    countMap.clear();
                }
            }
        } catch (Throwable throwable) {
            CKLogUtil.e("CKFalconPerformance", throwable);
        }
    }

    /**
     * Builds the context from countMap, skipping zero counts and joining templates with ";;".
     * Example: "templateId:a;supportJs:true;name:n;version:1;count:3;;templateId:b;...". A
     * template missing from templateInfoMap gets "unknown" for its three fields, and the order
     * follows hash-map iteration.
     */
    private String getTemplateInfoString() {
        String result = "";
        boolean first = true;
        for (Map.Entry<String, AtomicInteger> entry : countMap.entrySet()) {
            String templateId = entry.getKey();
            int count = entry.getValue().get();
            if (count <= 0) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                result = result + ";;";
            }
            ConcurrentHashMap<String, String> templateInfo = templateInfoMap.get(templateId);

            String supportJs;
            String name;
            String version;

            if (templateInfo != null) {
                supportJs = templateInfo.get(infoMapKeySupportJs);
                name = templateInfo.get(infoMapKeyName);
                version = templateInfo.get(infoMapKeyVersion);
            } else {
                supportJs = defaultValue;
                name = defaultValue;
                version = defaultValue;
            }

            result = result + "templateId:" + templateId + ";";
            result = result + "supportJs:" + supportJs + ";";
            result = result + "name:" + name + ";";
            result = result + "version:" + version + ";";
            result = result + "count:" + count;
        }
        return result;
    }

    /**
     * Fixed fields are cost_time "0" and the message "FalconPV_Android". The context carries the
     * per-template breakdown from getTemplateInfoString.
     * biz_code and action both carry bizCode, which stays null if no page ever supplied one, and
     * biz_name carries the template id.
     */
    private void sendFalconPVLog(ICKPerformanceHandler.PerformanceType type, String templateId, String supportJs,
                                 int count, String name, String version) {
        Map<String, String> eventParams = new HashMap<String, String>();
        // Engine version here comes from CubeVersion, whereas commit uses CubeKit.getVersion().
        eventParams.put("version", CubeVersion.getVersion());
        eventParams.put("performance_type", String.valueOf(type.getValue()));
        eventParams.put("message", "FalconPV_Android");
        eventParams.put("context", getTemplateInfoString());
        eventParams.put("cost_time", "0");
        eventParams.put("biz_code", bizCode);

        eventParams.put("action", bizCode);

        eventParams.put("template_id", templateId);

        eventParams.put("template_name", name);
        eventParams.put("template_version", version);
        eventParams.put("biz_name", templateId);


        eventParams.put("support_js", supportJs);
        eventParams.put("count", String.valueOf(count));



        // Event name is "event_" followed by the numeric performance type, the same scheme commit
        // uses.
        MPLogger.event("event_" + String.valueOf(type.getValue()), "mPaaSCubeAndroid", eventParams);
    }

    /**
     * Does nothing on recycle, so counts for a recycled page stay pending until the next flush.
     */
    @Override
    public void onInstanceRecycle(String appInstanceId) {

    }

    /**
     * commitCount replaces this value whenever a page instance carries a non-empty business code.
     */
    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    /**
     * Drops null types and types CrystalTrackingType rejects. Page views go to commitCount for
     * batching, and every other type is sent immediately as a single event.
     */
    @Override
    public void commit(PerformanceType type, CKPerformance performance, Map<String, String> bizInfo) {
        if (type == null) {
            return;
        }

        if (!CrystalTrackingType.isValidPerformance(type.getValue())) {
            return;
        }
        if (type.getValue() == PerformanceType.CKAnalyzerFalconPV.getValue()) {
            commitCount(type, performance);
            return;
        }
        Map<String, String> eventParams = new HashMap<String, String>();
        String context = "";
        // Context is serialized with fastjson, and the key is left out when it is null or
        // serializes to an empty string.
        if (performance.getContext() != null) {
            context = JSON.toJSONString(performance.getContext());
        }
        eventParams.put("version", CubeKit.getVersion());
        eventParams.put("performance_type", String.valueOf(type.getValue()));
        eventParams.put("message", performance.toString());
        if (!TextUtils.isEmpty(context)) {
            eventParams.put("context", context);
        }
        eventParams.put("cost_time", String.valueOf(performance.getTimeCost()));

        // Works on a local copy, so a page's business code replaces it for this event only. Unlike
        // commitCount, this never updates the field.
        String bizCode = getBizCode();
        if (TextUtils.isEmpty(bizCode)) {
            bizCode = defaultValue;
        }

        // Precedence is "unknown", then bizInfo, then the page instance. A bizInfo key that is
        // present with a null value still replaces the default.
        String templateId = defaultValue;
        String templateName = defaultValue;
        String templateVersion = defaultValue;

        if (bizInfo != null) {
            if (bizInfo.containsKey("template_id")) {
                templateId = bizInfo.get("template_id");
            }
            if (bizInfo.containsKey("template_name")) {
                templateName = bizInfo.get("template_name");
            }
            if (bizInfo.containsKey("template_version")) {
                templateVersion = bizInfo.get("template_version");
            }
        }


        String supportJs = defaultValue;

        if (!TextUtils.isEmpty(performance.getPageInstanceId())) {
            CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(performance.getPageInstanceId());
            if (pageInstance != null) {
                if (!TextUtils.isEmpty(pageInstance.getBizCode())) {
                    bizCode = pageInstance.getBizCode();
                }
                // Same '@' rule as commitCount. An id without '@' keeps the bizInfo or default
                // value.
                if (!TextUtils.isEmpty(pageInstance.getTemplateId())) {
                    if (pageInstance.getTemplateId().contains("@")) {
                        templateId = pageInstance.getTemplateId().substring(0, pageInstance.getTemplateId().indexOf("@"));
                    }
                }
                if (pageInstance.isSupportJs()) {
                    supportJs = "true";
                } else {
                    supportJs = "false";
                }
                // Page instance name and version replace the bizInfo values unconditionally and
                // may be null here, since no "unknown" fallback follows, unlike in commitCount.
                templateName = pageInstance.getTemplateName();
                templateVersion = pageInstance.getTemplateVersion();
            }
        }


        eventParams.put("biz_code", bizCode);

        eventParams.put("template_id", templateId);

        eventParams.put("support_js", supportJs);

        eventParams.put("template_name", templateName);
        eventParams.put("template_version", templateVersion);

        MPLogger.event("event_" + String.valueOf(type.getValue()), "mPaaSCubeAndroid", eventParams);
    }
}
