/*
 * Holds the state that one mini-app launch shares between its controller, UI and app loader: the
 * app id, the Android context, the start params and extras bundles, the loaded app model and the
 * query settings. Subclasses supply the tracer.
 */
package com.alipay.k.controller;

import android.content.Context;
import android.os.Bundle;

import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.tracer.KTracer;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * KAP上下文
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public abstract class MinpContext {
    public String appId;
    public Context context;
    public Bundle params;
    public Bundle extras;

    public KAppModel appModel;
    public int updateMode = 0;
    public int offlineMode = 0;
    /**
     * Query scene defaults to "ONLINE"; the update and offline modes default to 0.
     */
    public String queryScene = "ONLINE";
    public String queryVersion;

    public boolean autoStart;

    public MinpContext(String appId, Context context, Bundle params, Bundle extras) {
        this.appId = appId;
        this.context = context;
        // params and extras are never null after construction, so subclasses and controllers can
        // write into them directly.
        this.params = params == null ? new Bundle() : params;
        this.extras = extras == null ? new Bundle() : extras;
    }

    /**
     * 获取小应用追踪实例
     */
    public abstract KTracer getTracer();

    @Override
    public String toString() {
        // Leaves out the Android context, the bundles and the app model; it prints only
        // identifiers and query settings.
        return "MinpContext{" +
                "appId='" + appId + '\'' +
                ", updateMode=" + updateMode +
                ", offlineMode=" + offlineMode +
                ", queryScene=" + queryScene +
                ", queryVersion='" + queryVersion + '\'' +
                '}';
    }
}
