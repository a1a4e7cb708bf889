// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.RVProxy (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the service/proxy registry
package com.alibaba.ariver.kernel.common;

import android.content.Context;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.integration.view.splash.MRSplashLoadingView;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;

import java.io.File;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The container's service registry: what Mriver.setProxy set, else the stand-in engine's own
 * services (app manager, executors, app info, config, environment, extensions, package paths), else null.
 */
public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    /** Packages go under the app's files dir: mriver/install and mriver/download. */
    /** Without a host's own splash, the container's default one. */
    private static final SplashViewFactoryProxy SPLASH_FACTORY = new SplashViewFactoryProxy() {
        @Override
        public ISplashView createSplashView(Context context) {
            return new MRSplashLoadingView(context);
        }
    };

    /** Without a host's own listener, the preparation steps go to the log. */
    private static final RVPrepareStateProxy PREPARE_STATE = new RVPrepareStateProxy() {
        @Override
        public void notifyStatus(AppModel appModel, PrepareStatus status) {
            RVLogger.d("RVPrepareState", (appModel == null ? null : appModel.getAppId()) + " step " + status.getCode() + ": " + status.getMessage());
        }
    };

    private static final MRResourcePathProxy PATHS = new MRResourcePathProxy() {
        @Override
        public String getInstallRootPath(android.content.Context context) {
            return new File(context.getFilesDir(), "mriver/install").getAbsolutePath();
        }

        @Override
        public String getDownloadRootPath(android.content.Context context) {
            return new File(context.getFilesDir(), "mriver/download").getAbsolutePath();
        }
    };

    public static <T> T get(Class<T> type) {
        Object set = PROXIES.get(type);
        if (set != null) {
            return type.cast(set);
        }
        if (type == AppManager.class) {
            return type.cast(MriverApp.getAppManager());
        }
        if (type == RVExecutorService.class) {
            return type.cast(ExecutorUtils.SERVICE);
        }
        if (type == RVAppInfoManager.class) {
            return type.cast(MriverResource.APP_INFO_MANAGER);
        }
        if (type == RVConfigService.class) {
            return type.cast(Mriver.CONFIG_SERVICE);
        }
        if (type == RVEnvironmentService.class) {
            return type.cast(MriverApp.ENVIRONMENT);
        }
        if (type == RVExtensionService.class) {
            return type.cast(RVExtensionService.DEFAULT);
        }
        if (type == MRResourcePathProxy.class) {
            return type.cast(PATHS);
        }
        if (type == SplashViewFactoryProxy.class) {
            return type.cast(SPLASH_FACTORY);
        }
        if (type == RVPrepareStateProxy.class) {
            return type.cast(PREPARE_STATE);
        }
        return null;
    }

    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }
}
