// Stand-in for the mini-program container's com.alibaba.ariver.resource.api.models.AppInfoScene (mPaaS Mriver/Ariver/Nebula, not on Maven Central): package channels
package com.alibaba.ariver.resource.api.models;

/** Which package channel an app comes from. */
public enum AppInfoScene {
    ONLINE, DEBUG, TRIAL, REVIEW, INSPECT;

    public static AppInfoScene parse(String name) {
        if (name != null) {
            for (AppInfoScene s : values()) {
                if (s.name().equalsIgnoreCase(name)) {
                    return s;
                }
            }
        }
        return ONLINE;
    }
}
