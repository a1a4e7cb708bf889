/*
 * Drives a mini-program launch as a queue of steps. The constructor builds a list of steps for
 * each process type, taking them from the default creator and from any delegate creator.
 * runProcesses then takes the steps one at a time, in ascending order of type key. Each step
 * passes through the process interceptors and must call finish, either inside execute or later, to
 * mark the controller idle so the next step can start. fail and the timeout both set hasError,
 * which stops the chain. Shared state is the traced session, the repository, and the idle, waiting
 * and hasError flags. The first finish call, made before any step has run, starts the queue.
 */
package com.alipay.k.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.CodecacheUtil;
import com.alipay.k.K;
import com.alipay.k.KLogger;
import com.alipay.k.controller.process.DefaultProcessCreator;
import com.alipay.k.interceptor.KInterceptor;
import com.alipay.k.interceptor.MinpProcessInterceptor;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class MinpController implements ContextHost {
    private static final String TAG = "MinpController";

    public TracedMinpContext session;
    public AppInstallController repository;
    /**
     * The step taken most recently; it stays null until the queue starts, which is how finish
     * detects its first call.
     */
    MinpProcess currentProcess;

    /**
     * Integer key into processMap for the list now being drained; it counts up from 0 until a key
     * has no list.
     */
    private int processIndex = 0;
    private Map<Integer, List<MinpProcess>> processMap = new HashMap<>();

    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(0);
    private Future timeoutFuture;
    public boolean hasError = false;
    /**
     * idle is false while a step is running and has not yet called finish; waiting records that
     * runProcesses found a step still running, so finish must resume the queue.
     */
    private boolean idle = true;
    private boolean waiting = false;
    public ControllerListener listener;
    private List<MinpProcessInterceptor> interceptors;

    public MinpController(Context context, String appId, Bundle params, Bundle options,
                          ControllerListener launchListener, boolean bootstrap) {
        session = new TracedMinpContext(appId, context, params, options, bootstrap);
        repository = new AppInstallController(session, options);
        this.listener = launchListener;
        interceptors = K.interceptor().get(KInterceptor.TYPE_PROCESS);

        MinpProcessCreator defaultCreator = new DefaultProcessCreator();
        MinpProcessCreator extendCreator = K.getDelegate() == null ? null :
                K.getDelegate().getProcessCreator();
        // The lists stay mutable because extra processes are appended here and runProcesses
        // removes them from the front, so each step runs only once.
        for (int type : MinpProcess.ALL) {
            List<MinpProcess> processes = defaultCreator.create(type);
            if (extendCreator != null) {
                List<MinpProcess> extendProcesses = extendCreator.create(type);
                if (extendProcesses != null) {
                    processes.addAll(extendProcesses);
                }
            }
            processMap.put(type, processes);
        }

        // Hands this controller to the listener; the queue does not start until finish is called
        // while nothing has run yet.
        listener.onControllerCreated(MinpController.this);
    }

    private void runProcesses() {
        // Reached when a step has not called finish yet, either because it works asynchronously or
        // because it failed, so waiting is set for finish to resume from here. After fail, finish
        // returns early without clearing idle, so the chain stops.
        if (!idle) {
            KLogger.e(TAG, "stop with unproceeded process:" + currentProcess + ",error=" + hasError);
            waiting = true;
            return;
        }
        List<MinpProcess> processes = processMap.get(processIndex);
        // A missing list for this index ends the run, so the type keys must be contiguous from 0.
        if (processes == null) {
            session.tracer.stub("CONTROL_CONTR_END");
            KLogger.i(TAG, "finish");
            return;
        }
        if (processes.isEmpty()) {
            processIndex++;
            runProcesses();
            return;
        }
        idle = false;
        currentProcess = processes.remove(0);
        try {
            for (MinpProcessInterceptor interceptor : interceptors) {
                // An intercepted step is skipped without execute, but idle stays false, so the
                // recursive call only sets waiting and the queue resumes on the next finish.
                if (interceptor.doBefore(currentProcess, MinpController.this)) {
                    KLogger.i(TAG, currentProcess + " intercepted by " + interceptor);
                    runProcesses();
                    return;
                }
            }
            // When execute calls finish synchronously, idle is already true on return, so the
            // recursive call below starts the next step; otherwise that call only sets waiting.
            currentProcess.execute(MinpController.this);
            for (MinpProcessInterceptor interceptor : interceptors) {
                interceptor.doAfter(currentProcess, MinpController.this);
            }
            runProcesses();
        } catch (MinpProcessException mpe) {
            KLogger.e(TAG, "MinpProcessException happend", mpe);
            fail(mpe.getMessage());
        } catch (Exception e) {
            KLogger.e(TAG, e);
            fail(String.valueOf(e));
        }
    }

    @Override
    public final synchronized void finish() {
        // The first call, made before any step, starts the queue instead of completing a step.
        if (idle && currentProcess == null) {//start here
            session.tracer.stub("CONTROL_CONTR_START");
            runProcesses();
            return;
        }
        // After fail or a timeout the step is not marked done, which keeps the queue stopped.
        if (hasError) {
            KLogger.e(TAG, currentProcess.getClass().getName() + " proceed fail,has pendingError");
            return;
        }
        idle = true;
        KLogger.i(TAG, currentProcess.getClass().getName() + " proceed");
        cancelTimeout();
        if (waiting) {// finished after runProcesses gave up waiting: go on from here
            waiting = false;
            runProcesses();
        }
    }

    //public for processes
    public final void showLoading(String loadingTitle) {
        listener.onLoading(loadingTitle);
    }

    public final void onAppInfoLoaded(KAppModel model) {
        if (model == null) {
            return;
        }
        // When the delegate asks for it, an app that fails the type check aborts the launch.
        if (K.getDelegate() != null && K.getDelegate().verifyAppType()) {
            if (!CodecacheUtil.isValidAppType(model)) {
                fail("onGetAppInfo:error app type");
                return;
            }
        }
        // Launch params from the container info, then from extendInfos, are merged into the
        // session params.
        if (model.containerInfo != null) {
            CodecacheUtil.mergeLaunchParams(session.params, model.containerInfo.launchParams);
        }
        if (model.extendInfos != null) {
            JSONObject launchParams = model.extendInfos.getJSONObject("launchParams");
            if (launchParams != null) {
                CodecacheUtil.mergeLaunchParams(session.params, launchParams);
            }
        }
        if (model.appInfoModel != null) {
            session.params.putString("onlineHost",
                    model.appInfoModel.vhost);
        }
        // A caller-supplied url is kept; the main url from the app info only fills in a missing
        // one.
        if (TextUtils.isEmpty(session.params.getString("url")) && model.appInfoModel != null) {
            session.params.putString("url", model.appInfoModel.mainUrl);
        }
        // Makes sure the key is present in the params.
        if (TextUtils.isEmpty(session.params.getString("appxRouteFramework"))) {
            session.params.putString("appxRouteFramework", "");
        }
        AriverAdaptor.putAppModels(session, model);
    }

    public final synchronized void fail(String action) {
        hasError = true;
        KLogger.e(TAG, "onError:" + action);
        cancelTimeout();
        listener.onError(action);
        session.tracer.stub("CONTROL_CONTR_END");
    }

    /**
     * Arms a 15000 ms watchdog for the current step, replacing any earlier one. If it fires before
     * finish or fail cancels it, hasError is set and the listener gets "timeout". The call is
     * ignored once an error has been recorded.
     */
    public final synchronized void startTimeout() {
        if (hasError) {
            return;
        }
        cancelTimeout();
        final int timeout = 15000;
        timeoutFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                KLogger.e(TAG, currentProcess + " trigger timeout!");
                hasError = true;
                listener.onError("timeout");
            }
        }, timeout, TimeUnit.MILLISECONDS);
        KLogger.i("", currentProcess + " post timeout:" + timeout);
    }

    private void cancelTimeout() {
        // Only a pending future is cancelled, and a running one is not interrupted.
        if (timeoutFuture != null && !timeoutFuture.isDone()) {
            KLogger.i(TAG, currentProcess + " cancelTimeout:");
            timeoutFuture.cancel(false);
            timeoutFuture = null;
        }
    }

    @Override
    public final MinpContext getContext() {
        return session;
    }
}
