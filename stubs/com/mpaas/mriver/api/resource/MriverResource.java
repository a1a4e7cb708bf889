// Stand-in for the mini-program container's com.mpaas.mriver.api.resource.MriverResource (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the app package store
package com.mpaas.mriver.api.resource;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app packages this device holds. There is no package server here: an update answers at once
 * (synchronously) with the held package, or fails with "no package" when none is held.
 */
public class MriverResource {
    private static final Map<String, AppModel> APPS = new ConcurrentHashMap<>();

    public static final RVAppInfoManager APP_INFO_MANAGER = query -> {
        AppModel model = query == null || query.getAppId() == null ? null : APPS.get(query.getAppId());
        return model == null ? null : model.getAppInfoModel();
    };

    /** Puts a package on this device (what a download from the package server would do). */
    public static void installApp(AppModel model) {
        APPS.put(model.getAppId(), model);
    }

    public static AppModel getAppModel(String appId) {
        return appId == null ? null : APPS.get(appId);
    }

    public static void updateApp(String appId, UpdateAppCallback callback) {
        updateApp(appId, null, callback);
    }

    public static void updateApp(String appId, String version, UpdateAppCallback callback) {
        AppModel model = getAppModel(appId);
        if (model == null || (version != null && !version.equals(model.getAppVersion()))) {
            callback.onError(new UpdateAppException("3", "no package for " + appId + (version == null ? "" : "@" + version)));
        } else {
            callback.onSuccess(Collections.singletonList(model));
        }
    }

    public static void updateApp(Map<String, String> appVersions, UpdateAppCallback callback) {
        List<AppModel> found = new ArrayList<>();
        for (Map.Entry<String, String> e : appVersions.entrySet()) {
            AppModel model = getAppModel(e.getKey());
            if (model == null) {
                callback.onError(new UpdateAppException("3", "no package for " + e.getKey()));
                return;
            }
            found.add(model);
        }
        callback.onSuccess(found);
    }

    public static void updateAll(UpdateAppCallback callback) {
        callback.onSuccess(new ArrayList<>(APPS.values()));
    }

    static AppInfoModel infoOf(String appId) {
        AppModel model = getAppModel(appId);
        return model == null ? null : model.getAppInfoModel();
    }
}
