/*
 * Asks the mini-app package service for one app's package info and turns the JSON reply into app
 * models. fetchRemoteApp first calls buildAppReq to turn the MinpContext into an AppReq. It then
 * sends the request through the MRResourceNetworkProxy and hands the raw reply to
 * parseRpcResponse, which builds an AppQueryResult. Failures in building, sending or parsing are
 * signalled as UpdateAppException. fetchRemoteApp catches that exception, reports a failed prepare
 * status and returns null.
 */
package com.alipay.k.wrapper.fetch;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KConst;
import com.alipay.k.KLogger;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpContext;
import com.alipay.k.persistent.model.KAppInfoModel;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.persistent.model.KContainerModel;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.kapp.wrapper.AriverKAppModel;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public final class AppFetcher
{
  /**
   * Returns the first app model in the reply, or null when the request fails or the reply holds no
   * usable model; only UpdateAppException is caught here, so any other exception reaches the
   * caller.
   */
  public static KAppModel fetchRemoteApp(ContextHost host)
  {
    KAppModel remoteApp = null;
    AppModel appModel = null;
    final MinpContext bizContext = host.getContext();
    try
    {
      AppReq appReq = buildAppReq(bizContext);
      
      MRResourceNetworkProxy netProxy = RVProxy.get(MRResourceNetworkProxy.class);
      long requestStart = System.currentTimeMillis();
      String rpcRes = null;
      // When no network proxy is registered, rpcRes stays null and the emptiness check below fails
      // the fetch with code "2".
      if (netProxy != null)
      {
        if (KConst.isHighDebugMode()) {
          KLogger.d("AriverFetcher", "====\n packageRequest req:" + appReq.toString());
        }
        rpcRes = netProxy.requestPackageInfo(null, appReq);
        if (KConst.isHighDebugMode()) {
          KLogger.d("AriverFetcher", "====\n packageRequest result:" + rpcRes);
        }
      }
      
      if (TextUtils.isEmpty(rpcRes)) {
        throw new UpdateAppException("2", "empty rpcResult");
      }
      long parseStart = System.currentTimeMillis();
      // An empty reqmode is passed, so every returned model gets "" as its reqmode.
      AppQueryResult appQueryResult = parseRpcResponse(appReq.getScene(), rpcRes, "");
      // The first figure spans the network call only, from requestStart to parseStart; the second
      // is the time spent parsing.
      KLogger.d("AriverFetcher", "packageRequest rpcCall cost " + (parseStart - requestStart) + " handlerJsonTime：" + (System.currentTimeMillis() - parseStart));
      
      if ((appQueryResult != null) && (appQueryResult.appModels != null) && (!appQueryResult.appModels.isEmpty())) {
        // Any further models in the reply are ignored.
        remoteApp = appQueryResult.appModels.get(0);
      }
      
    }
    catch (UpdateAppException e)
    {
      // On failure a minimal AppModel carrying only the app id and the requested version is built,
      // so the prepare-state listeners can tell which app failed.
      appModel = new AppModel();
      AppInfoModel appInfo = new AppInfoModel();
      appInfo.setAppId(bizContext.appId);
      appInfo.setVersion(bizContext.queryVersion);
      appModel.setAppInfoModel(appInfo);
      PrepareStatus prepareStatus = new PrepareStatus(1, "3");
      RVPrepareStateProxy stateProxy = RVProxy.get(RVPrepareStateProxy.class);
      stateProxy.notifyStatus(appModel, prepareStatus);
      KLogger.e("AriverFetcher", "getRemoteApp fail", e);
    }
    return remoteApp;
  }
  
  /**
   * Builds a forced update request for the context's app. Any error in doing so becomes
   * UpdateAppException with code "1", which fetchRemoteApp handles like any other fetch failure.
   */
  private static AppReq buildAppReq(MinpContext bizContext)
  {
    try
    {
      UpdateAppParam param = new UpdateAppParam(bizContext.appId, null);
      param.setForce(true);
      // updateMode is an ordinal into UpdateMode; an out-of-range value throws here and is wrapped
      // by the catch below.
      param.setUpdateMode(UpdateMode.values()[bizContext.updateMode]);
      param.setQueryScene(AppInfoScene.parse(bizContext.queryScene));
      param.setExtras(bizContext.params);
      
      // the online scene asks for any version
      Map<String, String> query = new HashMap<>();
      if ("ONLINE".equalsIgnoreCase(bizContext.queryScene)) {
        query.put(bizContext.appId, "*");
      }
      
      Map<String, String> appReqMap = new HashMap<>();
      // An empty queryVersion falls back to the wallet config version stored for this app.
      String appVersion = TextUtils.isEmpty(bizContext.queryVersion) ? RVProxy.get(MRResourceBizProxy.class).getWalletConfigVersion(bizContext.appId) : bizContext.queryVersion;
      appReqMap.put(bizContext.appId, appVersion);
      // putAll runs after the explicit put, so for the ONLINE scene the "*" entry replaces the
      // version. For example, app "A" with queryVersion "1.2" sends {A: "1.2"} in other scenes but
      // {A: "*"} in ONLINE.
      appReqMap.putAll(query);
      AppReq appReq = new AppReq();
      // appReqMap always holds the app's own entry at this point, so requestAll is set to false
      // here.
      appReq.setRequestAll(appReqMap.size() == 0);
      appReq.setScene(param.getQueryScene());
      if ((appReq.getScene() != AppInfoScene.ONLINE) || (KConst.isHighDebugMode())) {
        KLogger.d("AriverFetcher", "appReq " + appReqMap);
      }
      appReq.setRequestAppIds(appReqMap);
      Bundle appReqExt = new Bundle();
      appReqExt.putBoolean("sub_package", false);
      appReq.setExtras(appReqExt);
      
      return appReq;
    }
    catch (Throwable error)
    {
      KLogger.e("AriverFetcher", "makeAppReq error!", error);
      throw new UpdateAppException("1", error.getMessage());
    }
  }
  
  /**
   * Parses the service reply. Result code 100 yields an AppQueryResult; 225 throws code "1"; any
   * other code throws code "2". An empty or unparsable body returns null instead of throwing.
   */
  private static AppQueryResult parseRpcResponse(AppInfoScene scene, String appInfoRes, String reqmode)
  {
    JSONObject result = JSONUtils.parseObject(appInfoRes);
    if ((result == null) || (result.isEmpty())) {
      return null;
    }
    // A missing resultCode reads as 0, which falls through to the code "2" exception.
    int resultCode = JSONUtils.getInt(result, "resultCode", 0);
    String resultMsg = JSONUtils.getString(result, "resultMsg");
    // The protocol field holds JSON encoded as a string, so it is parsed a second time; only
    // version "1.0" selects the new layout.
    JSONObject protocolData = JSONUtils.parseObject(JSONUtils.getString(result, "protocol", null));
    boolean isNewProtocol = "1.0".equals(JSONUtils.getString(protocolData, "version"));
    if (resultCode == 100)
    {
      AppQueryResult appRes = new AppQueryResult();
      appRes.resultCode = resultCode;
      appRes.resultMsg = resultMsg;
      
      KLogger.d("AriverFetcher", "parseAppRes useNewProtocol: " + isNewProtocol);
      
      // discardData maps each app id to an array of versions. Ids whose array is empty or absent
      // are left out of discardMap.
      JSONObject discardData = JSONUtils.getJSONObject(result, "discardData", null);
      if ((discardData != null) && (discardData.size() > 0))
      {
        Map<String, List<String>> discardAppMap = new HashMap<>();
        for (String appId : discardData.keySet())
        {
          JSONArray versionArray = JSONUtils.getJSONArray(discardData, appId, null);
          if ((versionArray != null) && (versionArray.size() > 0)) {
            discardAppMap.put(appId, JSONUtils.toStringArray(versionArray));
          }
        }
        appRes.discardMap = discardAppMap;
      }
      Map<String, KAppModel> appModelMap = new HashMap<>();
      
      // The new protocol lists apps under appInfoList and the old one under data; if the chosen
      // key is missing, appModels stays null.
      JSONArray appInfoList = isNewProtocol ? JSONUtils.getJSONArray(result, "appInfoList", null) : JSONUtils.getJSONArray(result, "data", null);
      if (appInfoList != null)
      {
        List<KAppModel> appModels = new ArrayList<>();
        List<String> filterApps = new ArrayList<>();
        for (int i = 0; i <= appInfoList.size() - 1; i++)
        {
          boolean discard = false;
          // Each entry is read as a JSON string, and null entries produce no model.
          String appInfoStr = appInfoList.getString(i);
          AriverKAppModel appModel;
          if (appInfoStr == null)
          {
            appModel = null;
          }
          else
          {
            // The same string is read twice: as a raw JSONObject for the snake_case extension
            // fields, and as a KAppInfoModel for the typed app info.
            JSONObject appInfoJson = JSONUtils.parseObject(appInfoStr);
            appModel = AriverAdaptor.createAppModel();
            if (!TextUtils.isEmpty(appInfoStr))
            {
              appModel.appInfoModel = JSON.parseObject(appInfoStr, KAppInfoModel.class);
              appModel.appId = appModel.appInfoModel.appId;
              appModel.appVersion = appModel.appInfoModel.version;
            }
            JSONObject extendInfo = JSONUtils.getJSONObject(appInfoJson, "extend_info", null);
            if (extendInfo != null)
            {
              extendInfo.put("scene", scene);
              appModel.extendInfos = extendInfo;
            }
            else
            {
              extendInfo = new JSONObject();
              appModel.extendInfos = extendInfo;
            }
            // Channel, type and scene are copied into extendInfos, with the scene defaulting to
            // ONLINE when none is given. These values are what the storage layer later reads back.
            extendInfo.put("appChannel", Integer.valueOf(JSONUtils.getInt(appInfoJson, "app_channel")));
            extendInfo.put("appType", Integer.valueOf(JSONUtils.getInt(appInfoJson, "app_type")));
            extendInfo.put("scene", scene == null ? AppInfoScene.ONLINE : scene);
            String containerStr = JSONUtils.getString(appInfoJson, "container");
            // A container object in the reply is used as is, taking launchParams from extend_info
            // when present. Without one, a container is assembled from launchParams and
            // download_type.
            if (!TextUtils.isEmpty(containerStr))
            {
              KContainerModel containerModel = JSON.parseObject(containerStr, KContainerModel.class);
              if (containerModel != null)
              {
                JSONObject launchParams = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
                if (launchParams != null) {
                  containerModel.launchParams = launchParams;
                }
                appModel.containerInfo = containerModel;
              }
            }
            else
            {
              KContainerModel containerModel = new KContainerModel();
              containerModel.launchParams = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
              containerModel.downloadType = JSONUtils.getInt(appInfoJson, "download_type");
              appModel.containerInfo = containerModel;
            }
            appModel.permissionModel = AriverAdaptor.parsePermissionModel(JSONUtils.getJSONObject(appInfoJson, "permission", null));
            AriverAdaptor.convertAppModel(appModel);
          }
          if (appModel != null)
          {
            // versions listed in discardData for this app are skipped
            List<String> versions;
            // For example, with discardMap {A: ["1.0"]}, model A 1.0 is dropped while A 2.0 is
            // kept.
            if ((appRes.discardMap != null) && 
              ((versions = appRes.discardMap.get(appModel.appId)) != null) && 
              (versions.contains(appModel.appVersion))) {
              discard = true;
            }
            if (discard)
            {
              KLogger.d("AriverFetcher", "rpc result discard " + appModel.appId);
            }
            else
            {
              if (null != appModel.appInfoModel) {
                appModel.appInfoModel.reqmode = reqmode;
              }
              appModels.add(appModel);
              filterApps.add(appModel.appId);
              appModelMap.put(appModel.appId, appModel);
            }
          }
        }
        KLogger.d("AriverFetcher", "get rpc result appInfo size:" + appModels.size() + ", appIds=" + filterApps);
        appRes.appModels = appModels;
      }
      // Only String entries of removeAppIdList are kept; other element types are skipped.
      JSONArray removeAppIdList = JSONUtils.getJSONArray(result, "removeAppIdList", null);
      if ((removeAppIdList != null) && (!removeAppIdList.isEmpty()))
      {
        List<String> removeAppIds = new ArrayList<>();
        for (int i = 0; i <= removeAppIdList.size() - 1; i++) {
          if ((removeAppIdList.get(i) instanceof String)) {
            removeAppIds.add((String)removeAppIdList.get(i));
          }
        }
        appRes.removeAppIds = removeAppIds;
      }
      return appRes;
    }
    // 225 is the only failing code mapped to "1"; every other non-100 code, including a missing
    // one, maps to "2".
    if (resultCode == 225) {
      throw new UpdateAppException("1", resultMsg);
    }
    throw new UpdateAppException("2", resultMsg);
  }
}
