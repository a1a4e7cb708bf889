// Stand-in for mPaaS Spider's SpiderFullLinkBridge (not on Maven Central): timed phases (sections)
// of named links with properties, kept in memory; dumpSpiderweb writes the given links to the log.
package com.alipay.mobile.monitor.spider.apm;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpiderFullLinkBridge {
    private static final Map<String, Map<String, Object>> LINKS = new LinkedHashMap<>();

    private static synchronized Map<String, Object> link(String name) {
        Map<String, Object> link = LINKS.get(name);
        if (link == null) {
            link = new LinkedHashMap<>();
            LINKS.put(name, link);
        }
        return link;
    }

    public static synchronized void start(String name) {
        link(name).put("start", SystemClock.uptimeMillis());
    }

    public static synchronized void justEnd(String name) {
        link(name).put("end", SystemClock.uptimeMillis());
    }

    public static synchronized void addProperty(String name, String key, Object value) {
        link(name).put(key, value);
    }

    public static synchronized void startSection(String name, String section) {
        link(name).put(section + ".start", SystemClock.uptimeMillis());
    }

    public static synchronized void endSection(String name, String section) {
        link(name).put(section + ".end", SystemClock.uptimeMillis());
    }

    public static synchronized void dumpSpiderweb(String[] names) {
        for (String name : names) {
            Log.i("Spider", name + " " + LINKS.get(name));
            LINKS.remove(name);
        }
    }
}
