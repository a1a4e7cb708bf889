/*
 * Records timestamps for named launch stages and later turns them into duration metrics for
 * AriverAdaptor.reportEvent. stub keeps the first timestamp seen for each id, tagged with a
 * sequence number; set stores attributes as strings, and run reads only "url" from them. dump
 * schedules run 500 ms later on the framework's scheduled executor, so stages stamped shortly
 * after dump still count. run reports each duration as end minus start when both stamps exist, and
 * it reports only when RENDER_T1_FINISH was stamped. If the delegate enables tracing, writeReport
 * also logs a column timeline and appends a JSON record to kdata.txt in the app's external files
 * directory.
 */
package com.alipay.k.controller;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.tracer.KTraceId;
import com.alipay.k.tracer.KTracer;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.quinoxless.QuinoxlessValueStore;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.quinox.utils.IOUtil;
import com.dalvebex.cube.cubebridge.CubeKit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
final class StageTracer implements KTracer, Runnable {
    /**
     * Increments with each new stub; it breaks ties between stamps taken in the same millisecond
     * when writeReport sorts them.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private Map<String, String> attributes = new ConcurrentHashMap<>();
    /**
     * Maps each stage id to a pair of (sequence number, epoch milliseconds).
     */
    private Map<String, Pair<Integer, Long>> timings = new ConcurrentHashMap<>();
    private MinpContext context;
    private boolean bootstrap;
    /**
     * Ids left out of the logged timeline; their stamps still count in the metrics.
     */
    private Set<String> hiddenSteps = new ConcurrentSkipListSet<>();

    StageTracer(MinpContext context, boolean bootstrap) {
        this.context = context;
        this.bootstrap = bootstrap;
    }

    @Override
    public final void stub(String id) {
        // The first stamp wins, so a stage reached twice reports the time it was first reached.
        if (timings.containsKey(id)) {
            return;
        }
        this.timings.put(id, new Pair<>(sequence.getAndIncrement(), System.currentTimeMillis()));
    }

    @Override
    public final void stub(String id, long ts) {
        if (timings.containsKey(id)) {
            return;
        }
        this.timings.put(id, new Pair<>(sequence.getAndIncrement(), ts));
    }

    @Override
    public final void stub(String id, boolean visible) {
        // Checked before stub, so an id already stamped as visible does not become hidden later.
        if (timings.containsKey(id)) {
            return;
        }
        stub(id);
        if (!visible) {
            this.hiddenSteps.add(id);
        }
    }

    /**
     * start and end record nothing; durations come only from pairs of stub stamps.
     */
    @Override
    public final void start(String id) {
    }

    @Override
    public final void end(String id) {
    }

    @Override
    public final void set(String attr, Object value) {
        // Null values are dropped, so pageId stays null unless "url" was set with a non-null
        // value.
        if (value != null) {
            this.attributes.put(attr, value.toString());
        }
    }

    @Override
    public final void dump() {
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // The 500 ms delay gives stages stamped just after dump time to land in timings before run
        // reads them.
        taskScheduleService.acquireScheduledExecutor().schedule(this, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void run() {
        // Every failure, including a non-Long quinoxInit value or a missing product id context,
        // ends in the log; nothing propagates to the executor.
        try {
            Map<String, String> map = new HashMap<>();
            // ctr, t1 and t2 are reported only when CONTROL_CONTR_START was stamped, since they are
            // measured from it.
            long ctr_start = stampOf("CONTROL_CONTR_START");
            map.put("appId", context.appId);
            map.put("product_id", LoggerFactory.getLogContext().getProductId());
            map.put("version", K.version() + ":" + CubeKit.getVersion());
            // A HashMap accepts a null value, so a missing url gives a null pageId and does not
            // fail.
            map.put("pageId", attributes.get("url"));
            long ctr_end = stampOf("CONTROL_CONTR_END");
            // stampOf returns -1 for missing ids, so both ends must be positive. For example, a
            // start at 1000 and an end at 1250 give ctr = "250".
            if (ctr_end > 0 && ctr_start > 0) {
                map.put("ctr", String.valueOf(ctr_end - ctr_start));
            }
            long jpl_start = stampOf("RENDER_JS_PAGE_LOAD");
            long jpl_end = stampOf("RENDER_JS_PAGE_LOADED");
            if (jpl_end > 0 && jpl_start > 0) {
                map.put("jpl", String.valueOf(jpl_end - jpl_start));
            }
            // Without a T1 stamp, the partial map (appId, ctr, jpl) is thrown away and only an
            // error line is logged.
            long t1 = stampOf("RENDER_T1_FINISH");
            if (t1 > 0) {
                if (ctr_start > 0) {
                    map.put("t1", String.valueOf(t1 - ctr_start));
                }
                // t2 is looked up only inside the T1 branch, so a T2 stamp with no T1 stamp is
                // never reported.
                long t2 = stampOf("RENDER_T2_FINISH");
                if (t2 > 0 && ctr_start > 0) {
                    map.put("t2", String.valueOf(t2 - ctr_start));
                }


                // RENDER_START_ACTIVITY is stamped by UiController.startAction just before
                // startActivity, so uiLaunch is the time from that call until the page stamps its
                // creation.
                long uiCreate = stampOf("RENDER_ACTIVITY_CREATE");
                long uiStart = stampOf("RENDER_START_ACTIVITY");
                if (uiCreate > 0 && uiStart > 0) {
                    map.put("uiLaunch", String.valueOf(uiCreate - uiStart));
                }

                //ck init
                long ck_init_start = stampOf("OTHER_CK_INIT_START");
                long ck_init_end = stampOf("OTHER_CK_INIT_END");
                if (ck_init_end > 0 && ck_init_start > 0) {
                    map.put("ckinit", String.valueOf(ck_init_end - ck_init_start));
                }

                //ck application
                long ck_app_start = stampOf("OTHER_C_CKAPP_START");
                long ck_app_end = stampOf("OTHER_C_CKAPP_END");
                if (ck_app_start > 0 && ck_app_end > 0) {
                    map.put("ckapp", String.valueOf(ck_app_end - ck_app_start));
                }

                //ck page
                long ck_page_start = stampOf("OTHER_C_CKPAGE_START");
                long ck_page_end = stampOf("OTHER_C_CKPAGE_END");
                if (ck_page_start > 0 && ck_page_end > 0) {
                    map.put("ckpage", String.valueOf(ck_page_end - ck_page_start));
                }

                // 控制层
                long local_start = stampOf("CONTROL_LOCAL_START");
                long local_end = stampOf("CONTROL_LOCAL_AFTER");
                if (local_end > 0 && local_start > 0) {
                    map.put("local", String.valueOf(local_end - local_start));
                }
                long remote_start = stampOf("CONTROL_REMOTE_START");
                long remote_end = stampOf("CONTROL_REMOTE_AFTER");
                if (remote_end > 0 && remote_start > 0) {
                    map.put("remote", String.valueOf(remote_end - remote_start));
                }
                long offline_start = stampOf("CONTROL_OFFLINE_START");
                long offline_end = stampOf("CONTROL_OFFLINE_AFTER");
                if (offline_end > 0 && offline_start > 0) {
                    map.put("offline", String.valueOf(offline_end - offline_start));
                }
                long launch_start = stampOf("CONTROL_LAUNCH_START");
                long launch_end = stampOf("CONTROL_LAUNCH_AFTER");
                if (launch_end > 0 && launch_start > 0) {
                    map.put("launch", String.valueOf(launch_end - launch_start));
                }
                //dao init
                long daoinit_start = stampOf("OTHER_DAO_INIT_START");
                long daoinit_end = stampOf("OTHER_DAO_INIT_END");
                if (daoinit_end > 0 && daoinit_start > 0) {
                    map.put("daoInit", String.valueOf(daoinit_end - daoinit_start));
                }
                //query model
                long query_start = stampOf("PERSIST_QUERY_START");
                long query_end = stampOf("PERSIST_QUERY_END");
                if (query_end > 0 && query_start > 0) {
                    map.put("query", String.valueOf(query_end - query_start));
                }
                //json to obj
                long json_obj_start = stampOf("OTHER_JSON_PARSE_START");
                long json_obj_end = stampOf("OTHER_JSON_PARSE_END");
                if (json_obj_end > 0 && json_obj_start > 0) {
                    map.put("jsonToObj", String.valueOf(json_obj_end - json_obj_start));
                }
                //save model
                long save_start = stampOf("PERSIST_SAVE_START");
                long save_end = stampOf("PERSIST_SAVE_END");
                if (save_end > 0 && save_start > 0) {
                    map.put("save", String.valueOf(save_end - save_start));
                }
                //obj to json
                long obj_json_start = stampOf("OTHER_JSON_TOSTR_START");
                long obj_json_end = stampOf("OTHER_JSON_TOSTR_END");
                if (obj_json_end > 0 && obj_json_start > 0) {
                    map.put("objToStr", String.valueOf(obj_json_end - obj_json_start));
                }
                //quinoxInit
                Long quinoxInit = (Long) QuinoxlessValueStore.get("quinoxInit");
                if (quinoxInit != null && quinoxInit > 0) {
                    map.put("quinoxInit", String.valueOf(quinoxInit));
                }

                map.put("isBootstrap", String.valueOf(bootstrap));
                // writeReport runs only when a delegate exists and allows tracing; reportEvent
                // runs on every successful pass.
                if (K.getDelegate() != null && K.getDelegate().enableTrace()) {
                    writeReport(map);
                }
                AriverAdaptor.reportEvent(map);
            } else {
                KLogger.e("tracer data is illegal");
            }
        } catch (Exception e) {
            KLogger.e("tracer error", e);
        }
    }

    private void writeReport(Map<String, String> map) {
        // Copies the entries into a list because ConcurrentHashMap has no order and cannot be
        // sorted.
        List<Pair<String, Pair<Integer, Long>>> list = new LinkedList<>();
        String[] ids = KTraceId.PREFIX_ALL;
        for (Map.Entry<String, Pair<Integer, Long>> entry : timings.entrySet()) {
            list.add(new Pair<String, Pair<Integer, Long>>(entry.getKey(), entry.getValue()));
        }
        // Orders by timestamp and breaks ties by sequence. For example, two stamps at 1000 ms with
        // sequences 4 and 7 list 4 first.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Pair<String, Pair<Integer, Long>> left = (Pair<String, Pair<Integer, Long>>) lhs;
                Pair<String, Pair<Integer, Long>> right = (Pair<String, Pair<Integer, Long>>) rhs;

                if (left.second.second.longValue() == right.second.second.longValue()) {
                    return left.second.first - right.second.first;
                } else {
                    return (int) (left.second.second - right.second.second);
                }
            }
        });
        // Builds one left-aligned, 15-character column per prefix in KTraceId.PREFIX_ALL.
        StringBuilder formatBuilder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            formatBuilder.append("%-15s");
        }
        String space = String.format("%-15s", "");
        KLogger.i(space + "[" + context.appId + "] isBootstrap:" + bootstrap);
        // Every column holds a "│" guide mark; records overwrite only their own column in a copy
        // of this row.
        String[] unchecks = new String[ids.length];
        Arrays.fill(unchecks, "│");
        String format = formatBuilder.toString();
        String ellipsis = String.format(format, unchecks);
        KLogger.i(space + String.format(format, ids));
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        for (Pair<String, Pair<Integer, Long>> record : list) {
            Object[] checks = Arrays.copyOf(unchecks, unchecks.length);
            String timing = String.format("%-15s", dateFormat.format(new Date(record.second.second)));
            // The column comes from the text before the first underscore; for example,
            // CONTROL_LOCAL_START goes to the CONTROL column. Ids whose prefix is not listed are
            // skipped.
            String key = record.first.split("_")[0];
            int index = indexOf(ids, key);
            if (index >= 0) {
                // hidden steps
                if (hiddenSteps.contains(record.first)) {
                    continue;
                }
                // Shows a marker and the rest of the id, so CONTROL_LOCAL_START prints as
                // "○LOCAL_START".
                checks[index] = "○" + record.first.substring(key.length() + 1);
                // Over 15 characters the cell spills into the next column, so that cell is emptied
                // to keep alignment. For example, "○ACTIVITY_CREATE" is 16 characters and clears
                // the next column.
                if (checks[index].toString().length() > 15) {
                    if (index < checks.length - 1) {
                        checks[index + 1] = "";
                    }
                }
                KLogger.i(timing + String.format(format, checks));
                KLogger.i(space + ellipsis);
            }
        }
        JSONObject data = new JSONObject();
        File file = new File(context.context.getExternalFilesDir(null), "kdata.txt");
        JSONArray array;
        // Appends by reading the whole JSON array back, adding one record and rewriting the file.
        if (file.exists()) {
            String json = IOUtil.readStringFromFile(file);
            array = JSON.parseArray(json);
        } else {
            array = new JSONArray();
        }
        data.put("appid", context.appId);
        // Falls back to the literal "unkwon" when no app model was loaded.
        data.put("ver", context.appModel != null ? context.appModel.appVersion : "unkwon");
        data.put("boot", bootstrap);
        data.put("date", new Date().toLocaleString());
        data.put("engine", K.version() + ":" + AriverAdaptor.getCubeVersion());
        JSONArray steps = new JSONArray();
        data.put("step", steps);
        long cost;
        // ctr is always logged and added, even when it is absent; its cost is then -1.
        cost = parseCost(map, "ctr");
        KLogger.i(String.format("%-15s:%-15d:(%s)", "Control Cost", cost, "控制器耗时"));
        steps.add(buildJson("ord", 4, "cost", cost, "step", "ctr", "desc", "控制器耗时"));
        cost = parseCost(map, "jpl");
        // Every other step is added only for a positive cost, so both missing and zero durations
        // are left out.
        if (cost > 0) {
            KLogger.i(String.format("%-15s:%-15d:(%s)", "Kernel Cost", cost, "核心耗时"));
            steps.add(buildJson("ord", 3, "cost", cost, "step", "jpl", "desc", "核心耗时"));
        }
        cost = parseCost(map, "t1");
        if (cost > 0) {
            KLogger.i(String.format("%-15s:%-15d:(%s)", "T1 Cost", cost, "首帧耗时"));
            steps.add(buildJson("ord", 2, "cost", cost, "step", "t1", "desc", "首帧耗时"));
        }
        cost = parseCost(map, "t2");
        if (cost > 0) {
            KLogger.i(String.format("%-15s:%-15d:(%s)", "T2 Cost", cost, "体感耗时"));
            steps.add(buildJson("ord", 1, "cost", cost, "step", "t2", "desc", "体感耗时"));
        }
        cost = parseCost(map, "local");
        if (cost > 0) {
            steps.add(buildJson("ord", 30, "cost", cost, "step", "local", "desc", "local阶段耗时"));
        }
        cost = parseCost(map, "remote");
        if (cost > 0) {
            steps.add(buildJson("ord", 31, "cost", cost, "step", "remote", "desc", "remote阶段耗时"));
        }
        cost = parseCost(map, "offline");
        if (cost > 0) {
            steps.add(buildJson("ord", 32, "cost", cost, "step", "offline", "desc", "offline阶段耗时"));
        }
        cost = parseCost(map, "launch");
        if (cost > 0) {
            steps.add(buildJson("ord", 33, "cost", cost, "step", "launch", "desc", "launch阶段耗时"));
        }
        cost = parseCost(map, "daoInit");
        if (cost > 0) {
            steps.add(buildJson("ord", 100, "cost", cost, "step", "daoInit", "desc", "dao初始化耗时"));
        }
        cost = parseCost(map, "query");
        if (cost > 0) {
            steps.add(buildJson("ord", 110, "cost", cost, "step", "query", "desc", "查询app信息耗时"));
        }
        cost = parseCost(map, "jsonToObj");
        if (cost > 0) {
            steps.add(buildJson("ord", 111, "cost", cost, "step", "jsonToObj", "desc", "转换app对象耗时"));
        }
        cost = parseCost(map, "save");
        if (cost > 0) {
            steps.add(buildJson("ord", 120, "cost", cost, "step", "save", "desc", "保存app信息耗时"));
        }
        cost = parseCost(map, "objToStr");
        if (cost > 0) {
            steps.add(buildJson("ord", 121, "cost", cost, "step", "objToStr", "desc", "app对象转换字符串耗时"));
        }
        cost = parseCost(map, "quinoxInit");
        if (cost > 0) {
            // The step is named "quinox", although its map key is "quinoxInit".
            steps.add(buildJson("ord", 200, "cost", cost, "step", "quinox", "desc", "框架耗时"));
        }
        array.add(data);
        boolean res = IOUtil.writeDateToFile(array.toJSONString(), file);
        KLogger.i("write data to " + file.getAbsolutePath() + ":" + res);
    }

    /**
     * Returns -1 for an id never stamped; callers treat any value at or below 0 as missing.
     */
    private long stampOf(String id) {
        Pair<Integer, Long> pair = timings.get(id);
        if (pair != null) {
            return pair.second;
        }
        return -1;
    }

    private static int indexOf(Object[] src, String s) {
        for (int i = 0; i < src.length; i++) {
            if (s.equals(src[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the arguments as alternating keys and values; for example, ("ord", 4, "cost", 250)
     * gives {"ord":4,"cost":250}. An odd count throws at the last key.
     */
    private static JSONObject buildJson(Object ... args) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < args.length; i += 2) {
            jsonObject.put(args[i].toString(), args[i + 1]);
        }
        return jsonObject;
    }

    /**
     * Returns -1 for keys that run never added; the values are decimal strings written by run.
     */
    private static long parseCost(Map<String, String> map, String key) {
        if (map.containsKey(key)) {
            return Long.parseLong(map.get(key));
        }
        return -1;
    }
}
