/*
 * Converts between this module's K-side app, page, permission and plugin models and the ariver
 * container's models, and bridges calls into the ariver and transport runtimes. JSON from the
 * server goes through parseAppModel, which fills a KAppModel and then calls convertAppModel to
 * attach the matching ariver AppModel; later calls such as putAppModels, notifyPrepareStatusCode
 * and notifyPrepareStatusBundle read that attached model back through a cast to AriverKAppModel.
 * Page and app lookups go through findEngine unless the static bridge holder is set. Pre-request
 * intervals come from config read lazily on a background task and kept in static fields shared by
 * every caller.
 */
package com.alipay.kapp.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KApp;
import com.alipay.k.KLogger;
import com.alipay.k.KEnvironment;
import com.alipay.k.controller.MinpContext;
import com.alipay.k.persistent.model.KAppInfoModel;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.persistent.model.KContainerModel;
import com.alipay.k.persistent.model.KPermissionModel;
import com.alipay.k.persistent.model.KPluginModel;
import com.alipay.k.persistent.model.KTemplateConfigModel;
import com.alipay.k.persistent.model.KTemplateExtModel;
import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.mpaas.mriver.resource.api.config.ResourceConfigs;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * ariver 侧的wrapper 包含对内类型转换
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class AriverAdaptor {
    /**
     * When non-null, getPage and getApp return this holder's page and app objects directly and
     * ignore their id arguments.
     */
    public static KPageAppHolder bridge;

    /**
     * Holds -1 until getHighReleaseRate has read the config once; after that it keeps the parsed
     * interval, or 0 when the config text was empty.
     */
    private static long cachedHighReleaseRate = -1;
    /**
     * Parsed interval configs, each filled in by a background task the first time its getter finds
     * it null; until then the getters return fixed fallbacks.
     */
    private static JSONObject paramConfig, preReqConfig;


    /**
     * Finds the render by page id, or the engine's top render when pageId is empty, and returns
     * the K page wrapped by its Page. The page must be a KNebulaPage, because the cast fails
     * otherwise. Before returning, it binds pageId and bundleId onto the page and its app, so the
     * wrapper objects carry the ids the caller used.
     */
    public static KPageVo getPage(String bundleId, String pageId) {
        if (bridge != null) {
            return bridge.getPageVo();
        }
        RVEngine engine = findEngine(bundleId);
        if (engine == null) {
            return null;
        }
        Render render;
        if (TextUtils.isEmpty(pageId)) {
            render = engine.getTopRender();
        } else {
            render = engine.getEngineRouter().getRenderById(pageId);
        }
        if (render == null) {
            return null;
        }
        Page page = (Page) render.getPage();

        if (page == null || page.getApp() == null) {
            return null;
        }
        // Binding happens on every lookup, including an empty pageId, so the ids stored on the
        // wrapper follow the most recent caller.
        KNebulaPage knp = (KNebulaPage) page;
        knp.bindInstanceId(pageId);
        knp.getApp().bindInstanceId(bundleId);

        return knp.getkPage();
    }

    /**
     * Returns the K app of the engine's App node, found by bubbling up from the engine's root
     * node. It returns null when there is no engine, the engine has no bridge yet, or no App node
     * is reachable. The App node must be a KNebulaApp.
     */
    public static KAppVo getApp(String bundleId) {
        if (bridge != null) {
            return bridge.getAppVo();
        }
        RVEngine engine = findEngine(bundleId);
        if (engine == null) {
            return null;
        }
        if (engine.getBridge() == null) {
            return null;
        }
        Node appNode = engine.getNode();
        if (appNode == null
                || appNode.bubbleFindNode(App.class) == null) {
            return null;
        }
        KNebulaApp kna = (KNebulaApp) appNode.bubbleFindNode(App.class);
        kna.bindInstanceId(bundleId);
        return kna.getkApp();
    }

    /**
     * Chooses which engine stack to search by the shape of the id. An empty id takes the top
     * "COMP" engine, then the top "CUBE" one. An id such as "COMP_12" is looked up among "COMP"
     * engines first, then "CUBE". Any other id is looked up only among "CUBE" engines.
     */
    private static RVEngine findEngine(String bundleId) {
        if (TextUtils.isEmpty(bundleId)) {
            RVEngine engine = EngineStack.getInstance().getTopProxy("COMP");
            if (engine == null) {
                engine = EngineStack.getInstance().getTopProxy("CUBE");
            }
            return engine;
        }
        if (bundleId.startsWith("COMP")) {
            RVEngine engine = EngineStack.getInstance().getByInstanceId("COMP", bundleId);
            if (engine == null) {
                engine = EngineStack.getInstance().getByInstanceId("CUBE", bundleId);
            }
            return engine;
        }
        return EngineStack.getInstance().getByInstanceId("CUBE", bundleId);
    }


    /**
     * Maps a scene name to an AppInfoScene name, ignoring case. An empty or null input yields
     * ONLINE. A non-empty name that matches no constant falls back to DEBUG, so "online" gives
     * ONLINE while a misspelled "onlin" gives DEBUG.
     */
    public static String resolveScene(String scene) {
        AppInfoScene resolved = AppInfoScene.DEBUG;
        if (!TextUtils.isEmpty(scene)) {
            for (AppInfoScene ais : AppInfoScene.values()) {
                if (ais.name().equalsIgnoreCase(scene)) {
                    resolved = ais;
                    break;
                }
            }
        } else {
            resolved = AppInfoScene.ONLINE;
        }
        return resolved.name();
    }

    /**
     * Builds the ariver AppModel from a K model and stores it on the model itself, so kam must be
     * an AriverKAppModel or the final cast throws. A null container or permission section stays
     * null on the ariver side rather than becoming an empty object.
     */
    public static void convertAppModel(KAppModel kam) {
        if (kam == null) {
            return;
        }
        AppModel ariver = new AppModel();
        ariver.setAppInfoModel(toAppInfoModel(kam.appInfoModel));
        ContainerModel containerModel = null;
        if (kam.containerInfo != null) {
            containerModel = new ContainerModel();
            containerModel.setDownloadType(kam.containerInfo.downloadType);
            containerModel.setLaunchParams(kam.containerInfo.launchParams);
        }
        ariver.setContainerInfo(containerModel);

        // A null extendInfos is replaced by a fresh object. Otherwise the K model's own JSONObject
        // is handed over, and the marker put on the next line is written through whatever object
        // getExtendInfos returns.
        ariver.setExtendInfos(kam.extendInfos == null ? new JSONObject() : kam.extendInfos);
        ariver.getExtendInfos().put("ktoken", 1);

        PermissionModel permissionModel = null;
        if (kam.permissionModel != null) {
            permissionModel = new PermissionModel();
            permissionModel.setValidDomains(kam.permissionModel.validDomains);
            permissionModel.setSpecialConfigs(kam.permissionModel.specialConfigs);
            permissionModel.setWebviewConfigs(kam.permissionModel.webviewConfigs);
            permissionModel.setJsapiList(kam.permissionModel.jsapiList);
            permissionModel.setIgnorePermissionCheck(kam.permissionModel.ignorePermissionCheck);
            permissionModel.setNativeApiUserAuth(kam.permissionModel.nativeApiUserAuth);
            permissionModel.setNativeApiScopeConfig(kam.permissionModel.nativeApiScopeConfig);
            permissionModel.setValidSubResMimeList(kam.permissionModel.validSubResMimeList);
            permissionModel.setHttpLinkSubResMimeList(kam.permissionModel.httpLinkSubResMimeList);
            permissionModel.setEnableProxy(kam.permissionModel.enableProxy);
            permissionModel.setEventList(kam.permissionModel.eventList);
            permissionModel.setForceUseSsl(kam.permissionModel.forceUseSsl);
        }

        ariver.setPermissionModel(permissionModel);
        ((AriverKAppModel) kam).ariverAppModel = ariver;
    }

    public static int compareVersion(String v0, String v1) {
        return RVResourceUtils.compareVersion(v0, v1);
    }

    /**
     * Reads the server JSON into an AriverKAppModel, then runs convertAppModel, so the returned
     * model already carries its ariver counterpart. Some JSON keys differ from the field names:
     * "icon_url" goes to logo, "size" to packageSize, "templateAppId" to templateId, and a
     * plugin's "deployVersion" to its version. Missing sections leave their fields null, except
     * extendInfos, which is always a non-null object.
     */
    public static KAppModel parseAppModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AriverKAppModel model = new AriverKAppModel();

        JSONObject appObject = jsonObject.getJSONObject("appInfo");
        KAppInfoModel appInfoModel = null;
        if (appObject != null) {
            appInfoModel = new KAppInfoModel();
            appInfoModel.appId = appObject.getString("appId");
            appInfoModel.name = appObject.getString("name");
            appInfoModel.alias = appObject.getString("alias");
            appInfoModel.logo = appObject.getString("icon_url");
            appInfoModel.desc = appObject.getString("app_desc");
            appInfoModel.origin = appObject.getString("origin");
            appInfoModel.version = appObject.getString("version");
            appInfoModel.developerVersion = appObject.getString("developerVersion");
            appInfoModel.fallbackBaseUrl = appObject.getString("fallbackBaseUrl");
            appInfoModel.newFallbackBaseUrl = appObject.getString("newFallbackBaseUrl");
            appInfoModel.packageUrl = appObject.getString("packageUrl");
            appInfoModel.newPackageUrl = appObject.getString("newPackageUrl");
            appInfoModel.cubePackageUrl = appObject.getString("cubePackageUrl");
            appInfoModel.packageSize = appObject.getString("size");
            appInfoModel.newPackageSize = appObject.getString("newPackageSize");
            appInfoModel.cubePackageSize = appObject.getString("cubePackageSize");
            appInfoModel.vhost = appObject.getString("vhost");
            appInfoModel.mainUrl = appObject.getString("mainUrl");
            appInfoModel.appKey = appObject.getString("appKey");
            // Sub-package maps are kept as raw JSON objects rather than parsed into typed entries.
            appInfoModel.subPackages = appObject.getJSONObject("subPackageUrls");
            appInfoModel.newSubPackages = appObject.getJSONObject("newSubPackageUrls");

            JSONObject templateObject = appObject.getJSONObject("templateConfig");
            if (templateObject != null) {
                KTemplateConfigModel templateConfigModel = new KTemplateConfigModel();
                templateConfigModel.appKey = templateObject.getString("appKey");
                templateConfigModel.templateVersion = templateObject.getString("templateVersion");
                templateConfigModel.templateId = templateObject.getString("templateAppId");
                templateConfigModel.extUrl = templateObject.getString("extUrl");
                JSONObject extModelJSON = templateObject.getJSONObject("ext");
                if (extModelJSON != null) {
                    KTemplateExtModel templateExtModel = new KTemplateExtModel();
                    templateExtModel.extObj = extModelJSON.getJSONObject("ext");
                    // getBooleanValue and getIntValue return false or 0 for a missing key, so
                    // these primitives never stay unset.
                    templateExtModel.extEnable = extModelJSON.getBooleanValue("extEnable");
                    templateExtModel.window = extModelJSON.getJSONObject("window");
                    templateExtModel.tabBarObject = extModelJSON.getJSONObject("tabBar");
                    templateExtModel.extPages = extModelJSON.getJSONObject("extPages");
                    templateConfigModel.extModel = templateExtModel;
                }
                appInfoModel.templateConfig = templateConfigModel;
            }

            JSONArray plugins = appObject.getJSONArray("plugins");
            if (plugins != null) {
                List<KPluginModel> pluginList = new LinkedList<KPluginModel>();
                for (int i = 0; i < plugins.size(); i++) {
                    JSONObject pluginObject = plugins.getJSONObject(i);
                    // Null plugin entries are skipped, so the list can be shorter than the JSON
                    // array but never holds null, which toAppInfoModel relies on when it iterates.
                    if (pluginObject != null) {
                        KPluginModel pm = new KPluginModel();
                        pm.appId = pluginObject.getString("appId");
                        pm.appKey = pluginObject.getString("appKey");
                        pm.packageUrl = pluginObject.getString("packageUrl");
                        pm.packageSize = pluginObject.getString("packageSize");
                        pm.newPackageUrl = pluginObject.getString("newPackageUrl");
                        pm.newPackageSize = pluginObject.getString("newPackageSize");
                        pm.developerVersion = pluginObject.getString("developerVersion");
                        pm.requireVersion = pluginObject.getString("requireVersion");
                        pm.pluginScene = pluginObject.getString("pluginScene");
                        pm.version = pluginObject.getString("deployVersion");
                        pm.permission = pluginObject.getJSONObject("permission");
                        pm.extendInfo = pluginObject.getJSONObject("extendInfo");
                        pluginList.add(pm);
                    }
                }
                appInfoModel.plugins = pluginList;
            }
            appInfoModel.status = appObject.getString("status");
            appInfoModel.slogan = appObject.getString("slogan");
            appInfoModel.subType = appObject.getIntValue("subType");
            appInfoModel.reqmode = appObject.getString("reqmode");
        }
        model.appInfoModel = appInfoModel;

        JSONObject containerObject = jsonObject.getJSONObject("container");
        KContainerModel containerModel = null;
        if (containerObject != null) {
            containerModel = new KContainerModel();
            containerModel.launchParams = containerObject.getJSONObject("launchParams");
            containerModel.downloadType = containerObject.getIntValue("downloadType");
        }
        model.containerInfo = containerModel;
        model.extendInfos = jsonObject.getJSONObject("extendInfo");
        if (model.extendInfos == null) {
            model.extendInfos = new JSONObject();
        }
        model.permissionModel = parsePermissionModel(jsonObject.getJSONObject("permission"));

        convertAppModel(model);
        return model;
    }

    /**
     * For most entries the current key is tried first and a legacy key second. "jsapiNameList"
     * falls back to "JSAPI_List" and "webViewConfig" to "Webview_Config". Array entries are
     * collected into HashSets, so duplicates collapse and order is lost. An empty array still
     * yields an empty set, while a missing key leaves the field at its default.
     * ignorePermissionCheck, nativeApiUserAuth and nativeApiScopeConfig have no legacy key.
     */
    public static KPermissionModel parsePermissionModel(JSONObject permission) {
        if (permission == null) {
            return null;
        }
        KPermissionModel ret = new KPermissionModel();

        JSONArray domainArray = JSONUtils.getJSONArray(permission, "validDomain", null);
        if (domainArray != null) {
            Set<String> domainSet = new HashSet<String>();
            for (int j = 0, l = domainArray.size(); j < l; j++) {
                domainSet.add(domainArray.getString(j));
            }
            ret.validDomains = domainSet;
        }
        JSONObject spObject = JSONUtils.getJSONObject(permission, "jsapiSpConfig", null);
        if (spObject == null) {
            spObject = JSONUtils.getJSONObject(permission, "JSAPI_SP_Config", null);
        }
        if (spObject != null) {
            ret.specialConfigs = spObject;
        }
        JSONObject webViewObject = JSONUtils.getJSONObject(permission, "webViewConfig", null);
        if (webViewObject == null) {
            webViewObject = JSONUtils.getJSONObject(permission, "Webview_Config", null);
        }
        if (webViewObject != null) {
            ret.webviewConfigs = webViewObject;
        }
        JSONArray jsapiArray = JSONUtils.getJSONArray(permission, "jsapiNameList", null);
        if (jsapiArray == null) {
            jsapiArray = JSONUtils.getJSONArray(permission, "JSAPI_List", null);
        }
        if (jsapiArray != null) {
            Set<String> apiSet = new HashSet<String>();
            for (int j = 0, l = jsapiArray.size(); j < l; j++) {
                apiSet.add(jsapiArray.getString(j));
            }
            ret.jsapiList = apiSet;
        }

        JSONArray ignoreArray = JSONUtils.getJSONArray(permission, "ignorePermissionCheck", null);
        if (ignoreArray != null) {
            Set<String> apiSet = new HashSet<String>();
            for (int j = 0, l = ignoreArray.size(); j < l; j++) {
                apiSet.add(ignoreArray.getString(j));
            }
            ret.ignorePermissionCheck = apiSet;
        }

        JSONObject auths = JSONUtils.getJSONObject(permission, "nativeApiUserAuth", null);
        if (auths != null) {
            ret.nativeApiUserAuth = auths;
        }
        JSONObject scopes = JSONUtils.getJSONObject(permission, "nativeApiScopeConfig", null);
        if (scopes != null) {
            ret.nativeApiScopeConfig = scopes;
        }
        JSONArray eventArray = JSONUtils.getJSONArray(permission, "eventList", null);
        if (eventArray == null) {
            eventArray = JSONUtils.getJSONArray(permission, "EVENT_List", null);
        }
        if (eventArray != null) {
            Set<String> eventSet = new HashSet<String>();
            for (int j = 0, l = eventArray.size(); j < l; j++) {
                eventSet.add(eventArray.getString(j));
            }
            ret.eventList = eventSet;
        }

        // enableProxy and forceUseSsl are copied as strings, not booleans, so whatever text the
        // JSON holds is passed through unchanged.
        String enableProxy = JSONUtils.getString(permission, "enableProxy", null);
        if (enableProxy == null) {
            enableProxy = JSONUtils.getString(permission, "Enable_Proxy", null);
        }
        if (enableProxy != null) {
            ret.enableProxy = enableProxy;
        }

        JSONArray subResMimeArray = JSONUtils.getJSONArray(permission, "validSubResMimeList", null);
        if (subResMimeArray == null) {
            subResMimeArray = JSONUtils.getJSONArray(permission, "Valid_SubResMimeList", null);
        }
        if (subResMimeArray != null) {
            Set<String> mimeSet = new HashSet<String>();
            for (int j = 0, l = subResMimeArray.size(); j < l; j++) {
                mimeSet.add(subResMimeArray.getString(j));
            }
            ret.validSubResMimeList = mimeSet;
        }

        JSONArray httpLinkSubResMimeArray = JSONUtils.getJSONArray(permission, "httpLinkSubResMimeList", null);
        if (httpLinkSubResMimeArray == null) {
            httpLinkSubResMimeArray = JSONUtils.getJSONArray(permission, "HttpLink_SubResMimeList", null);
        }
        if (httpLinkSubResMimeArray != null) {
            Set<String> mimeSet = new HashSet<String>();
            for (int j = 0, l = httpLinkSubResMimeArray.size(); j < l; j++) {
                mimeSet.add(httpLinkSubResMimeArray.getString(j));
            }
            ret.httpLinkSubResMimeList = mimeSet;
        }

        String forceSsl = JSONUtils.getString(permission, "forceUseSsl", null);
        if (forceSsl == null) {
            forceSsl = JSONUtils.getString(permission, "ForceUseSSL", null);
        }

        if (forceSsl != null) {
            ret.forceUseSsl = forceSsl;
        }
        return ret;
    }

    /**
     * Returns null for null input. Otherwise it copies each field one to one into the ariver
     * model. Template and ext sub-models are created only when present, and plugins are
     * re-collected into an ArrayList in the same order.
     */
    private static AppInfoModel toAppInfoModel(KAppInfoModel kAppInfoModel) {
        AppInfoModel appInfoModel = null;
        if (kAppInfoModel != null) {
            appInfoModel = new AppInfoModel();
            appInfoModel.setAppId(kAppInfoModel.appId);
            appInfoModel.setName(kAppInfoModel.name);
            appInfoModel.setAlias(kAppInfoModel.alias);
            appInfoModel.setLogo(kAppInfoModel.logo);
            appInfoModel.setDesc(kAppInfoModel.desc);
            appInfoModel.setOrigin(kAppInfoModel.origin);
            appInfoModel.setVersion(kAppInfoModel.version);
            appInfoModel.setDeveloperVersion(kAppInfoModel.developerVersion);
            appInfoModel.setFallbackBaseUrl(kAppInfoModel.fallbackBaseUrl);
            appInfoModel.setNewFallbackBaseUrl(kAppInfoModel.newFallbackBaseUrl);
            appInfoModel.setPackageUrl(kAppInfoModel.packageUrl);
            appInfoModel.setCubePackageUrl(kAppInfoModel.cubePackageUrl);
            appInfoModel.setNewPackageUrl(kAppInfoModel.newPackageUrl);
            appInfoModel.setPackageSize(kAppInfoModel.packageSize);
            appInfoModel.setCubePackageSize(kAppInfoModel.cubePackageSize);
            appInfoModel.setNewPackageSize(kAppInfoModel.newPackageSize);
            appInfoModel.setVhost(kAppInfoModel.vhost);
            appInfoModel.setMainUrl(kAppInfoModel.mainUrl);
            appInfoModel.setAppKey(kAppInfoModel.appKey);
            appInfoModel.setSubPackages(kAppInfoModel.subPackages);
            appInfoModel.setNewSubPackages(kAppInfoModel.newSubPackages);
            if (kAppInfoModel.templateConfig != null) {
                TemplateConfigModel templateConfigModel = new TemplateConfigModel();
                templateConfigModel.setExtUrl(kAppInfoModel.templateConfig.extUrl);
                templateConfigModel.setTemplateId(kAppInfoModel.templateConfig.templateId);
                templateConfigModel.setTemplateVersion(kAppInfoModel.templateConfig.templateVersion);
                templateConfigModel.setAppKey(kAppInfoModel.templateConfig.appKey);

                if (kAppInfoModel.templateConfig.extModel != null) {
                    TemplateExtModel extModel = new TemplateExtModel();
                    extModel.setExtObj(kAppInfoModel.templateConfig.extModel.extObj);
                    extModel.setExtEnable(kAppInfoModel.templateConfig.extModel.extEnable);
                    extModel.setWindow(kAppInfoModel.templateConfig.extModel.window);
                    extModel.setTabBarObject(kAppInfoModel.templateConfig.extModel.tabBarObject);
                    extModel.setExtPages(kAppInfoModel.templateConfig.extModel.extPages);

                    templateConfigModel.setExtModel(extModel);
                }

                appInfoModel.setTemplateConfig(templateConfigModel);
            }

            if (kAppInfoModel.plugins != null) {
                List<PluginModel> list = new ArrayList<PluginModel>();
                PluginModel pm;
                for (KPluginModel kpm : kAppInfoModel.plugins) {
                    pm = new PluginModel();
                    pm.setAppId(kpm.appId);
                    pm.setAppKey(kpm.appKey);
                    pm.setPackageUrl(kpm.packageUrl);
                    pm.setPackageSize(kpm.packageSize);
                    pm.setNewPackageUrl(kpm.newPackageUrl);
                    pm.setNewPackageSize(kpm.newPackageSize);
                    pm.setDeveloperVersion(kpm.developerVersion);
                    pm.setRequireVersion(kpm.requireVersion);
                    pm.setPluginScene(kpm.pluginScene);
                    pm.setVersion(kpm.version);
                    pm.setPermission(kpm.permission);
                    pm.setExtendInfo(kpm.extendInfo);
                    list.add(pm);
                }
                appInfoModel.setPlugins(list);
            }
            appInfoModel.setStatus(kAppInfoModel.status);
            appInfoModel.setSlogan(kAppInfoModel.slogan);
            appInfoModel.setSubType(kAppInfoModel.subType);
            appInfoModel.setReqmode(kAppInfoModel.reqmode);
        }
        return appInfoModel;
    }

    public static String getUserId() {
        return MRAccountUtil.getUserId();
    }


    /**
     * Returns 3888000 until the background task has filled paramConfig, scheduling that task on
     * every call that still finds it null. After that it returns the per-source value from
     * getRateForKey with a default of 0. An empty or absent config then yields 0.
     */
    public static long getForcePreReqRate(String source) {
        //3600*24*45=3888000
        if (paramConfig == null) {
            KEnvironment.execute(new Runnable() {
                @Override
                public void run() {
                    String pr = ResourceConfigs.get("forcePreReqRate", null);
                    paramConfig = JSON.parseObject(pr);
                }
            });
            return 3888000L;
        }
        return getRateForKey(paramConfig, source, 0);
    }

    /**
     * Before preReqConfig is loaded, the fallback is 864000, or 86400, a tenth of it, when source
     * is "4". Once loaded, a source with no entry and no "common" entry, or an empty value, gets
     * 24*3600*30 = 2592000. A config that parses to an empty object gives 0.
     */
    public static long getPreReqRate(String source) {
        // 3600*24*10 =864000
        if (preReqConfig == null) {
            KEnvironment.execute(new Runnable() {
                @Override
                public void run() {
                    String pr = ResourceConfigs.get("preReqRate", null);
                    preReqConfig = JSON.parseObject(pr);
                }
            });

            if (TextUtils.equals("4",source)) {
                return 86400L;
            }
            return 864000L;
        }
        return getRateForKey(preReqConfig, source, 24 * 3600 * 30);
    }

    /**
     * 获取预读高发版本包的请求间隔
     *
     * @return 默认值864000（10天）
     */
    public static long getHighReleaseRate() {
        // -1 marks "not read yet". Once any value is stored, including 0 for empty config, later
        // calls skip the config lookup.
        if (cachedHighReleaseRate == -1) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            // The fallback JSON supplies "864000" as highReleaseRate, so a host without this
            // config key still gets the ten-day interval described above.
            String jsonStr = configService.getConfigWithProcessCache("h5_highReleaseConfig",
                    "{\"enable\":\"no\",\"whitelist\":[],\"highReleaseRate\":\"864000\"}");
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject config = JSONUtils.parseObject(jsonStr);
                String rate = JSONUtils.getString(config, "highReleaseRate", null);
                cachedHighReleaseRate = TypeUtils.parseInt(rate);
            } else {
                //配置为空时间隔置为0
                cachedHighReleaseRate = 0;
            }
        }
        return cachedHighReleaseRate;
    }

    /**
     * Returns 0 for a null or empty config. Otherwise it uses the entry for key if present, else
     * the "common" entry. Only an empty resulting string returns defaultValue. For example, with
     * {"common":"3600"} the key "4" gives 3600, while with {"4":""} the key "4" gives defaultValue
     * even if "common" is set.
     */
    private static int getRateForKey(JSONObject jo, String key, int defaultValue) {
        int rate = 0;
        if (jo == null || jo.isEmpty()) {
            return rate;
        }
        String value;
        if (jo.containsKey(key)) {
            value = JSONUtils.getString(jo, key);
        } else {
            value = JSONUtils.getString(jo, "common");
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        rate = TypeUtils.parseInt(value);
        return rate;
    }

    /**
     * True only when extendInfos holds a paramMap whose "highRelease" string equals "true" in any
     * letter case. Missing maps or other values give false.
     */
    public static boolean isHighRelease(KAppModel kAppModel) {
        if (kAppModel != null && kAppModel.extendInfos != null) {
            JSONObject paramMap = kAppModel.extendInfos.getJSONObject("paramMap");
            if (paramMap != null && !paramMap.isEmpty()) {
                String highRelease = paramMap.getString("highRelease");
                if ("true".equalsIgnoreCase(highRelease)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求下载包，可同步调用
     *
     * @return 是否下载成功
     */
    public static boolean downloadPackage(PackageDownloadRequest request) {
        // Without the download service, the request fails at once rather than waiting.
        DownloadService downloadService = (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        if (downloadService == null) {
            KLogger.e("AriverAdaptor", "downloadService == null");
            return false;
        }

        String url = request.getDownloadUrl();
        final String filePath = request.getFilePath();
        // The callback only logs outcomes. The success result comes from the future below, not
        // from these callbacks.
        TransportCallback transportCallback = new TransportCallback() {
            @Override
            public void onPreExecute(Request request) {

            }

            @Override
            public void onPostExecute(final Request request, final Response response) {
                KLogger.i("AriverAdaptor", "download finish:" + filePath);
            }

            @Override
            public void onProgressUpdate(Request request, double percent) {

            }

            @Override
            public void onFailed(Request request, int code, String message) {
                KLogger.i("AriverAdaptor", "download fail:" + filePath);
            }

            @Override
            public void onCancelled(Request request) {
                KLogger.i("AriverAdaptor", "download cancel:" + filePath);
            }
        };

        // The tags and headers mark the download with the request's app id and a fixed business
        // id, and setUrgentResource requests the urgent transport channel.
        DownloadRequest dr = new DownloadRequest(url);
        dr.setPath(filePath);
        dr.setTransportCallback(transportCallback);
        dr.addTags("bizId", "nebula_app_high");
        //afts标识
        dr.addHeader("X-CDN-Safeguard", "afts");
        dr.addHeader("x-mass-tappid", request.getAppId());
        //biz-scope 标识
        dr.addHeader("X-Biz-Scope", "nebula-" + request.getAppId() + "-nebula_app_high");
        //使用紧急通道
        dr.setUrgentResource(true);
        Future<?> future = downloadService.addDownload(dr);
        try {
            // Blocks the calling thread for up to 30 seconds. A timeout, interruption or failed
            // transfer is caught and reported as false, and the result must be an HttpUrlResponse
            // or the cast throws and is also reported as false.
            HttpUrlResponse response = (HttpUrlResponse) future.get(30L, TimeUnit.SECONDS);
            KLogger.i("AriverAdaptor", "download resp:" + (response == null ? "null" : response.getCode()));
            return response != null && response.isSuccess();
        } catch (Exception e) {
            KLogger.e("AriverAdaptor", "download future get fail", e);
            return false;
        }
    }


    public static String getCubeVersion() {
        return CubeKit.getVersion();
    }

    /**
     * Sends one event with fixed id, business type, level and product, plus every entry of params
     * as an extra parameter. params must be non-null because its entries are iterated.
     */
    public static void reportEvent(Map<String, String> params) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("100798");
        builder.setBizType("cubeengine");
        builder.setLoggerLevel(-16);
        builder.setProductId("Android-container");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addExtParam(entry.getKey(), entry.getValue());
        }
        AntEvent antEvent = builder.build();
        antEvent.send();
    }

    /**
     * Puts both the K model and its ariver AppModel into the launch extras. convertAppModel must
     * have run on this model first, or "appInfo" is stored as null. The model must be an
     * AriverKAppModel.
     */
    public static void putAppModels(MinpContext ctx, KAppModel appModel) {
        ctx.extras.putParcelable("kappInfo", appModel);
        AriverKAppModel ariverKAppModel = (AriverKAppModel) appModel;
        ctx.extras.putParcelable("appInfo", ariverKAppModel.ariverAppModel);
    }

    /**
     * Every launch prepared here is tagged with the fixed app type "NATIVE_CUBE" alongside its
     * start token.
     */
    public static void putStartToken(MinpContext ctx, long startToken) {
        ctx.extras.putLong("startToken", startToken);
        ctx.extras.putString("appType", "NATIVE_CUBE");
    }

    /**
     * Asks the BackKeyDownPoint extensions registered on the app node whether they consume the
     * back key. The default false, plus the null check, means no handler or a null answer both
     * leave the key unhandled.
     */
    public static boolean interceptBackKey(KAppVo appVo) {
        KNebulaAppVo kNebulaAppVo = (KNebulaAppVo) appVo;
        Boolean intercepted = ExtensionPoint.as(BackKeyDownPoint.class).node(kNebulaAppVo.app).defaultValue(false).create().intercept(kNebulaAppVo.app);
        return intercepted != null && intercepted.booleanValue();
    }


    /**
     * Builds a centered confirm dialog through the app node's DialogPoint extension. The positive
     * button has no listener, and leaving the dialog runs cancelListener. app must be a
     * KNebulaAppVo so its ariver app node can be reached.
     */
    public static Dialog createLoadingDialog(Activity activity, KApp app, DialogInterface.OnCancelListener cancelListener) {
        CreateDialogParam cdp = new CreateDialogParam("马上就要加载完啦\n再耐心等一会吧?", "", "好的", "残忍离开", "center");

        cdp.positiveTextColor = "blue";
        cdp.cancelColor = "grey";
        cdp.positiveListener = null;
        cdp.cancelListener = cancelListener;

        return ExtensionPoint.as(DialogPoint.class).node(((KNebulaAppVo) app).app).create().createDialog(activity, cdp);
    }

    /**
     * Forwards a prepare status to the ariver proxy, keyed by the ariver AppModel that
     * convertAppModel attached to this model.
     */
    public static void notifyPrepareStatusCode(KAppModel app, int code, String msg) {
        RVPrepareStateProxy proxy = RVProxy.get(RVPrepareStateProxy.class);
        proxy.notifyStatus(((AriverKAppModel) app).ariverAppModel, new PrepareStatus(code, msg));

    }

    /**
     * Always reports status code 7, with the caller's message and bundle attached.
     */
    public static void notifyPrepareStatusBundle(KAppModel app, String msg, Bundle bd) {
        RVPrepareStateProxy proxy = RVProxy.get(RVPrepareStateProxy.class);
        proxy.notifyStatus(((AriverKAppModel) app).ariverAppModel, new PrepareStatus(7, msg, bd));
    }

    /**
     * Returns the AriverKAppModel subtype so that the casts in convertAppModel, putAppModels and
     * the notify methods succeed on models created here.
     */
    public static AriverKAppModel createAppModel() {
        return new AriverKAppModel();
    }
}
