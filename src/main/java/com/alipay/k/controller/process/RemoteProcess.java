/*
 * Decides whether to fetch the app info remotely and, if so, fetches it, applies it to the session
 * and saves it to the app store. A fetch happens when no model is loaded, when update mode is 1 or
 * 2 and the nbversion check allows an update, or when requireNbversion differs from the current
 * version. The step ends with finish.
 */
package com.alipay.k.controller.process;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.wallet.k.O;
import com.alipay.k.KLogger;
import com.alipay.k.controller.AppInstallController;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.TracedMinpContext;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.k.wrapper.fetch.AppFetcher;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class RemoteProcess implements MinpProcess {
    @Override
    public final void execute(ContextHost context) {
        MinpController host = (MinpController) context;
        KLogger.i("RemoteProcess", "====== RemoteProcess execute ======");
        /* query or update app info */
        TracedMinpContext session = host.session;
        Bundle launchParams = session.params;
        String current = session.appModel == null ? null : session.appModel.appInfoModel.version;
        String nbversion = launchParams.getString("nbversion");
        String requiredVersion = launchParams.getString("requireNbversion");
        // For example, requireNbversion "2.0" with current "1.5" makes verchanged true and forces
        // a fetch.
        boolean verchanged = !TextUtils.isEmpty(requiredVersion) && !TextUtils.equals(requiredVersion, current);
        // fallback is true when nbversion is given and compareVersion reports the current version
        // at or above it; it suppresses only the update trigger, not the other two.
        boolean fallback = !TextUtils.isEmpty(nbversion) &&
                AriverAdaptor.compareVersion(current, nbversion) >= 0;
        boolean isUpdateMatch = !fallback;

        boolean update = session.updateMode > 0 && session.updateMode <= 2 && isUpdateMatch;
        boolean query = session.appModel == null
                || update
                || verchanged;

        if (query) {
            host.showLoading(session.context.getString(O.string.loading_title));
            // Arms the 15000 ms watchdog, which fail or the finish call below cancels.
            host.startTimeout();
            KLogger.i("RemoteProcess", "remote fetch minp info:" + (session.appModel == null)
                    + "," + verchanged + "," + update);
            session.tracer.stub("OTHER_RPC_START");
            KAppModel model = AppFetcher.fetchRemoteApp(host);
            session.tracer.stub("OTHER_RPC_END");
            // A null result aborts the launch and leaves the store unchanged.
            if (model == null) {
                host.fail("update with empty app info");
            } else {
                session.autoStart = true;
                session.appModel = model;
                host.onAppInfoLoaded(model);
                AriverAdaptor.notifyPrepareStatusCode(model, 1,
                        "0");
                AppInstallController repository = host.repository;
                repository.session.getTracer().stub("PERSIST_SAVE_START");
                // Saved synchronously, then stamped with the current time.
                repository.appStore.save(model);//sync save
                repository.session.getTracer().stub("PERSIST_SAVE_END");
                host.repository.appStore.setTime(model, System.currentTimeMillis());
            }
        }

        host.finish();
    }

    @Override
    public final int getType() {
        return TYPE_REMOTE;
    }
}
