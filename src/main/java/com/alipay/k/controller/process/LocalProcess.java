/*
 * Resolves the app model from local sources before any network step. It first copies version,
 * scene and the offline and update modes from the launch params into the session. It then builds a
 * model from a preset resource matching the app id and version, or queries the app store when
 * there is none. A found model is stored on the session and passed to onAppInfoLoaded, while a
 * missing one is only logged. The step ends by calling finish.
 */
package com.alipay.k.controller.process;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KConst;
import com.alipay.k.KLogger;
import com.alipay.k.controller.AppInstallController;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.TracedMinpContext;
import com.alipay.k.persistent.model.KAppInfoModel;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.persistent.model.KContainerModel;
import com.alipay.k.resource.IKPresetEntry;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
final class LocalProcess implements MinpProcess {
    @Override
    public final void execute(ContextHost context) {
        MinpController host = (MinpController) context;
        KLogger.i("LocalProcess", "====== LocalProcess execute ======");
        //run process
        TracedMinpContext session = host.session;
        Bundle params = session.params;
        params.putString("appId", session.appId);

        String requiredVersion;
        // With nbsource DEBUG, the version and scene come from other params; otherwise
        // requireNbversion supplies the version.
        if ("DEBUG".equalsIgnoreCase(params.getString("nbsource"))) {
            requiredVersion = params.getString("");
            session.queryScene = AriverAdaptor.resolveScene(params.getString(""));
        } else {
            requiredVersion = params.getString("requireNbversion");
        }
        // An empty required version becomes "*", so queryVersion is never empty and version below
        // always equals it.
        session.queryVersion = TextUtils.isEmpty(requiredVersion) ? "*" : requiredVersion;
        // The offline and remote steps act only on mode values 1 and 2.
        session.offlineMode = KConst.kmode(params.getString("nboffline", ""),
                params.getString("nboffmode", ""));
        session.updateMode = KConst.kmode(params.getString("nbupdate", ""));

        AppInstallController repository = host.repository;
        String appId = session.appId;
        String queryVersion = session.queryVersion;
        String queryScene = session.queryScene;
        repository.session.getTracer().stub("PERSIST_QUERY_START");
        String version = "";
        if (!TextUtils.isEmpty(queryVersion)) {
            version = queryVersion;
        }
        // a preset resource takes precedence over the stored records
        IKPresetEntry presetEntry = repository.resourceManager.getPresetEntry(appId, version);
        KAppModel model;
        if (presetEntry == null) {
            model = null;
        } else {
            // The preset entry fills the app and info fields directly, and the host value is built
            // from the app id.
            KLogger.i("KAppLocalManager", appId + " hit preset res:" + presetEntry.getAppVersion());
            model = AriverAdaptor.createAppModel();
            model.appId = presetEntry.getAppId();
            model.appVersion = presetEntry.getAppVersion();
            model.appInfoModel = new KAppInfoModel();
            model.appInfoModel.appId = presetEntry.getAppId();
            model.appInfoModel.version = presetEntry.getAppVersion();
            model.appInfoModel.name = presetEntry.getName();
            model.appInfoModel.mainUrl = presetEntry.getHomeUrl();
            model.appInfoModel.logo = presetEntry.getIconUrl();
            model.appInfoModel.vhost = "https://" + appId + ".miniapp.example";
            model.extendInfos = presetEntry.getExtendInfo();
            if (model.extendInfos == null) {
                model.extendInfos = new JSONObject();
            }
            JSONObject launchParams = model.extendInfos.getJSONObject("launchParams");
            if (launchParams == null) {
                launchParams = new JSONObject();
                model.extendInfos.put("launchParams", launchParams);
            }
            // enableCube is always forced to YES, while page is set only when the preset's own
            // launchParams lack it.
            launchParams.put("enableCube", "YES");
            if (!launchParams.containsKey("page")) {
                launchParams.put("page", presetEntry.getHomeUrl());
            }
            KContainerModel containerModel = new KContainerModel();
            // The container info shares its launchParams object with extendInfos, so
            // onAppInfoLoaded merges these values twice.
            containerModel.launchParams = launchParams;
            model.containerInfo = containerModel;
            KLogger.i("KAppLocalManager",
                    ""
                    + (presetEntry.disableCodecache() ? "" : "")
                    + ")");
            AriverAdaptor.convertAppModel(model);
        }
        if (model != null) {
            // A preset hit sets both modes to 3, which is outside the 1 to 2 range the offline and
            // remote steps check; the store is queried only on a miss.
            repository.session.updateMode = 3;
            repository.session.offlineMode = 3;
        } else {
            model = repository.appStore.queryApp(appId, version, queryScene);
        }
        repository.session.getTracer().stub("PERSIST_QUERY_END");

        if (model != null) {
            // autoStart is set for any model found, whether from a preset or the store.
            session.autoStart = true;//auto start
            session.appModel = model;
            KLogger.i("LocalProcess", "found appModel:" +
                    model.appId + "->" + model.appVersion);
            if (KConst.isHighDebugMode()) {
                KLogger.i("LocalProcess", "appModel:" +
                        JSON.toJSONString(model, true));
            }
            // May call fail if the delegate's app type check rejects the model.
            host.onAppInfoLoaded(model);
        } else {
            KLogger.i("LocalProcess", "appModel " + session.appId + " not found");
        }

        // Runs on both paths; when appModel is still null, RemoteProcess fetches the app remotely.
        host.finish();
    }

    @Override
    public final int getType() {
        return TYPE_LOCAL;
    }
}
