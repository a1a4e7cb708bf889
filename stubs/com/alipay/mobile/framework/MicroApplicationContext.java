// Stand-in for the mPaaS framework's MicroApplicationContext (not on Maven Central): a registry of
// services by interface name; loadMetaInfo creates the services a MetaInfoCfg describes and
// starts (onCreate) the non-lazy ones, lazy ones on first findServiceByInterface. ConfigService,
// RpcService, TaskScheduleService and DownloadService are registered from the start.
package com.alipay.mobile.framework;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.h5container.service.H5ServiceImpl;

import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.integration.app.MRAppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final LauncherApplicationAgent agent;
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, ServiceDescription> lazyServices = new ConcurrentHashMap<>();

    MicroApplicationContext(LauncherApplicationAgent agent) {
        this.agent = agent;
        // the framework's own services
        services.put(ConfigService.class.getName(), new ConfigService());
        services.put(RpcService.class.getName(), new RpcService());
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
        services.put(MultimediaImageService.class.getName(), new MultimediaImageService());
        services.put(DownloadService.class.getName(), new DownloadService());
    }

    public Application getApplicationContext() {
        return agent.getApplicationContext();
    }

    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    public Object unregisterService(String interfaceName) {
        return services.remove(interfaceName);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        Object service = services.get(interfaceName);
        if (service == null) {
            ServiceDescription lazy = lazyServices.remove(interfaceName);
            if (lazy != null) {
                service = startService(lazy);
            }
        }
        return (T) service;
    }

    /**
     * Loads the MetaInfoCfg class by name and registers every ServiceDescription it declares.
     * Returns the number of services registered.
     */
    public int loadMetaInfo(String metaInfoClassName) {
        try {
            MetaInfoCfg cfg = (MetaInfoCfg) Class.forName(metaInfoClassName).newInstance();
            return loadMetaInfo(cfg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot load meta info " + metaInfoClassName, e);
        }
    }

    public int loadMetaInfo(MetaInfoCfg cfg) {
        Map<String, List<MicroDescription<?>>> map = new HashMap<>();
        cfg.initDescriptionsWithMap(map);
        int count = 0;
        for (List<MicroDescription<?>> list : map.values()) {
            for (MicroDescription<?> description : list) {
                if (!(description instanceof ServiceDescription)) {
                    continue;
                }
                ServiceDescription sd = (ServiceDescription) description;
                if (sd.isLazy()) {
                    lazyServices.put(sd.getInterfaceClass(), sd);
                } else {
                    startService(sd);
                }
                count++;
            }
        }
        return count;
    }

    private Object startService(ServiceDescription sd) {
        try {
            Object service = Class.forName(sd.getClassName()).newInstance();
            services.put(sd.getInterfaceClass(), service);
            if (service instanceof ExternalService) {
                ExternalService externalService = (ExternalService) service;
                externalService.attachContext(this);
                externalService.create(null);
            }
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + sd.getClassName(), e);
        }
    }
    /** Closes the running mini-program or H5 app targetId (sourceId asked for it) in the container. */
    public void finishApp(String sourceId, String targetId, Bundle params) {
        MRAppManager manager = MriverApp.getAppManager();
        App app = manager.findAppByAppId(targetId);
        if (app != null) {
            manager.exitApp(app.getNodeId());
        }
        if (targetId != null) {
            H5ServiceImpl.getInstance().finishApps(targetId);
        }
    }

    /** Closes every running mini-program and H5 app in the container. */
    public void clearTopApps() {
        H5ServiceImpl.getInstance().finishApps(null);
        MRAppManager manager = MriverApp.getAppManager();
        App app;
        while ((app = manager.findTopApp()) != null) {
            long id = app.getNodeId();
            manager.exitApp(id);
            if (manager.findApp(id) != null) {
                break;
            }
        }
    }
}
