/*
 * Marks the start and end of each minp process on the session tracer, choosing the marker by
 * process type. After a local process, it also decides whether the session's update mode should be
 * raised. Both hooks read the session from the controller, and the before hook always returns
 * false.
 */
package com.alipay.k.interceptor;

import com.alipay.k.KLogger;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.TracedMinpContext;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class ProcessControlInterceptor extends MinpProcessInterceptor<MinpProcess, MinpController> {

    @Override
    public final boolean doBefore(MinpProcess process, MinpController host) {
        return beforeControl(process, host);
    }

    @Override
    public final void doAfter(MinpProcess process, MinpController host) {
        afterControl(process, host);
    }

    private static boolean beforeControl(MinpProcess process, MinpController host) {
        TracedMinpContext context = host.session;
        // A type outside the four listed records no marker, here and in afterControl.
        if (process.getType() == MinpProcess.TYPE_LOCAL) {
            context.tracer.stub("CONTROL_LOCAL_START");
        } else if (process.getType() == MinpProcess.TYPE_REMOTE) {
            context.tracer.stub("CONTROL_REMOTE_START");
        } else if (process.getType() == MinpProcess.TYPE_OFFLINE) {
            context.tracer.stub("CONTROL_OFFLINE_START");
        } else if (process.getType() == MinpProcess.TYPE_LAUNCH) {
            context.tracer.stub("CONTROL_LAUNCH_START");
        }

        return false;
    }

    private static void afterControl(MinpProcess process, MinpController host) {
        TracedMinpContext context = host.session;
        KAppModel model = context.appModel;

        if (process.getType() == MinpProcess.TYPE_LOCAL) {
            context.tracer.stub("CONTROL_LOCAL_AFTER", false);
            // raise the update mode when the local app has not been updated for too long
            if (!host.hasError && model != null && context.updateMode < 2) {
                long lastUpdate = host.repository.appStore.getTime(model);
                // Time since the stored update time, truncated to whole seconds. Each rate below
                // is compared against this value.
                long interval = (System.currentTimeMillis() - lastUpdate) / 1000;

                // When extend infos are missing, an empty channel is passed to the rate lookups.
                String channel = model.extendInfos == null ? "" : model.extendInfos.getString("appChannel");
                KLogger.i("KProcessInterceptor", model + " from last update:" + interval + "secs");

                long forceRate = AriverAdaptor.getForcePreReqRate(channel);
                // Rates are tried in order: force, then plain request, then high release. A rate
                // of zero disables its check. Example: a last update 600 s ago with a force rate
                // of 300 gives mode 2; with a force rate of 0 and a request rate of 300 it gives
                // mode 1.
                if (forceRate != 0 && interval > forceRate) {
                    KLogger.i("KProcessInterceptor", "[modifyUpdateMode] for force, interval:" + interval + "sec, req:" + forceRate + ", last:" + lastUpdate);
                    context.updateMode = 2;
                } else {
                    long rate = AriverAdaptor.getPreReqRate(channel);
                    if (rate != 0 && interval > rate) {
                        KLogger.i("KProcessInterceptor", "[modifyUpdateMode] for req, interval:" + interval + "sec, req:" + rate + ", last:" + lastUpdate);
                        context.updateMode = 1;
                    } else {
                        // Reached only when neither earlier rate applied. This branch can raise
                        // the mode to 1 and to nothing higher.
                        if (AriverAdaptor.isHighRelease(model)) {
                            KLogger.i("KProcessInterceptor", model + " is new release mode");

                            long newRate = AriverAdaptor.getHighReleaseRate();
                            if (newRate != 0 && interval > newRate) {
                                KLogger.i("KProcessInterceptor", "[modifyUpdateMode] for new release, interval:" + interval + "sec, req:" + newRate + ", last:" + lastUpdate);
                                context.updateMode = 1;
                            }
                        }
                    }
                }
            }
        } else if (process.getType() == MinpProcess.TYPE_REMOTE) {
            context.tracer.stub("CONTROL_REMOTE_AFTER", false);
        } else if (process.getType() == MinpProcess.TYPE_OFFLINE) {
            context.tracer.stub("CONTROL_OFFLINE_AFTER", false);
        } else if (process.getType() == MinpProcess.TYPE_LAUNCH) {
            context.tracer.stub("CONTROL_LAUNCH_AFTER", false);
        }
    }

}
