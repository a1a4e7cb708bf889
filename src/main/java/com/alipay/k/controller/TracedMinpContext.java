/*
 * Builds a mini-app context with its own launch token and StageTracer, and registers both by that
 * token so other components can find them.
 */
package com.alipay.k.controller;

import android.content.Context;
import android.os.Bundle;

import com.alipay.k.KLogger;
import com.alipay.k.tracer.KTracer;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 具备追踪数据采集功能的Kap上下文
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class TracedMinpContext extends MinpContext {
    public KTracer tracer;
    private long token;
    private static AtomicInteger counter = new AtomicInteger(0);

    TracedMinpContext(String appId, Context context, Bundle params, Bundle extras, boolean bootstrap) {
        super(appId, context, params, extras);
        // Scales milliseconds by 100 and adds a process-wide counter. For example, time 1000 with
        // counter 3 gives token 100003.
        this.token = System.currentTimeMillis() * 100 + counter.getAndIncrement();
        // The app id is also put into params, alongside the caller's start parameters.
        this.params.putString("appId", appId);
        // UiController.onControllerCreated reads the token back from this extra.
        this.extras.putLong("ktoken", token);
        AriverAdaptor.putStartToken(this, token);
        this.tracer = new StageTracer(this, bootstrap);
        // Registered under the token, so code that holds only the token can reach this launch's
        // tracer.
        KTracerContainer.set(token, this.tracer);
        KLogger.i("MinpContext", appId + "->" + token + "::" + hashCode());
    }

    @Override
    public final KTracer getTracer() {
        return tracer;
    }
}
