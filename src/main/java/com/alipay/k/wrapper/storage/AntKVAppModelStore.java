/*
 * Persists app models in one AntKV store per user and app, and reads them back. Three kinds of
 * keys are used. A scene name maps to a JSON array of saved versions. A version maps to that
 * version's serialized model. A version plus "_time" maps to a long timestamp. Every public method
 * first calls initKv, and queryApp with version "*" walks the scene's version list from newest to
 * oldest.
 */
package com.alipay.k.wrapper.storage;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alipay.k.KLogger;
import com.alipay.k.controller.MinpProcessException;
import com.alipay.k.persistent.AppModelStore;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.tracer.KTracer;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.antkv.AntKV;
import com.alipay.mobile.antkv.AntKVFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collections;
import java.util.Comparator;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public final class AntKVAppModelStore
  implements AppModelStore
{
  /**
   * Opened lazily by initKv and then reused by every later call on this instance, whatever appId
   * those calls pass.
   */
  private AntKV kv;
  private KTracer tracer;
  
  public AntKVAppModelStore(KTracer tracer)
  {
    this.tracer = tracer;
  }
  
  /**
   * Records the version under the model's scene (default ONLINE), stores the model JSON under its
   * version key and commits. Returns false only when the app id is empty.
   */
  @Override
  public final boolean save(KAppModel appModel)
  {
    if (TextUtils.isEmpty(appModel.appId)) {
      return false;
    }
    initKv(appModel.appId);
    KLogger.i("", "save:" + appModel.appId + "," + appModel.appVersion);
    
    String scene = "" + JSONUtils.getString(appModel.extendInfos, "scene", "ONLINE");
    String sceneJsonArrayString = "[]";
    JSONArray sceneJsonArray;
    try
    {
      // If the stored list cannot be parsed, a fresh empty list is used and written back in its
      // place.
      sceneJsonArray = JSONArray.parseArray(kv.getString(scene, sceneJsonArrayString));
    }
    catch (Exception e)
    {
      KLogger.e("", "parse sceneJsonArray fail", e);
      sceneJsonArray = new JSONArray();
    }
    if ((!TextUtils.isEmpty(appModel.appVersion)) && (!sceneJsonArray.contains(appModel.appVersion))) {
      sceneJsonArray.add(appModel.appVersion);
    }
    sceneJsonArrayString = sceneJsonArray.toJSONString();
    KLogger.i("", scene + "=" + sceneJsonArrayString);
    kv.putString(scene, sceneJsonArrayString);
    
    tracer.stub("OTHER_JSON_TOSTR_START");
    // Circular-reference detection is turned off, so shared sub-objects are written out in full
    // rather than as fastjson reference markers.
    String modelString = JSON.toJSONString(appModel, new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
    tracer.stub("OTHER_JSON_TOSTR_END");
    
    // The model is keyed by version alone, so saving the same version under two scenes keeps only
    // the last one written.
    kv.putString(appModel.appVersion, modelString);
    kv.commit();
    return true;
  }
  
  /**
   * Version "*" returns the highest stored version whose model matches the scene; any other
   * version is looked up directly and must also match the scene.
   */
  @Override
  public final KAppModel queryApp(String appId, String version, String scene)
  {
    if (TextUtils.isEmpty(appId)) {
      return null;
    }
    initKv(appId);
    KLogger.d("", "get:" + appId + "," + version + "," + scene);
    if (TextUtils.equals(version, "*")) {
      return queryHighestVersion(scene);
    }
    return queryByScene(version, scene);
  }
  
  @Override
  public final long getTime(KAppModel appModel)
  {
    // Returns 0 for a null model, empty ids or no stored time; for example, version "1.0" is read
    // from key "1.0_time".
    if ((appModel == null) || (TextUtils.isEmpty(appModel.appId)) || (TextUtils.isEmpty(appModel.appVersion))) {
      return 0L;
    }
    initKv(appModel.appId);
    return kv.getLong(appModel.appVersion + "_time", 0L);
  }
  
  @Override
  public final void setTime(KAppModel appModel, long time)
  {
    if ((appModel == null) || (TextUtils.isEmpty(appModel.appId)) || (TextUtils.isEmpty(appModel.appVersion))) {
      return;
    }
    initKv(appModel.appId);
    kv.putLong(appModel.appVersion + "_time", time);
    kv.commit();
  }
  
  /**
   * Opens the store on first use under the alias userId_appId and throws MinpProcessException if
   * AntKV returns none. A marker entry is written once on first open when it is absent.
   */
  private void initKv(String appId)
  {
    if (kv == null)
    {
      tracer.stub("OTHER_DAO_INIT_START");
      String alias = "" + AriverAdaptor.getUserId() + "_" + appId;
      KLogger.d("", "init:" + appId + ":->" + alias);
      kv = AntKVFactory.getAntKV(LauncherApplicationAgent.getInstance().getApplicationContext(), alias);
      if (kv == null) {
        throw new MinpProcessException("" + alias);
      }
      String KEY_DUMMY = "";
      if (!kv.contains(KEY_DUMMY))
      {
        kv.putString(KEY_DUMMY, "1.0");
        kv.commit();
      }
      tracer.stub("OTHER_DAO_INIT_END");
    }
  }
  
  private KAppModel queryHighestVersion(String scene)
  {
    KAppModel appModel = null;
    try
    {
      JSONArray sceneJsonArray = JSONArray.parseArray(kv.getString("" + scene, "[]"));
      // newest version first
      Collections.sort(sceneJsonArray, new Comparator<Object>()
      {
        @Override
        public final int compare(Object object1, Object object2)
        {
          // Negating compareVersion sorts the list in descending order.
          return -AriverAdaptor.compareVersion(object1.toString(), object2.toString());
        }
      });
      for (Object version : sceneJsonArray)
      {
        // Versions whose stored model is missing or belongs to another scene are skipped in favour
        // of the next lower one.
        appModel = queryByScene(version.toString(), scene);
        if (appModel != null)
        {
          KLogger.d("", "query highest version:" + version);
          return appModel;
        }
      }
    }
    catch (Exception e)
    {
      // Parse or lookup errors are logged, and the method returns null.
      KLogger.e("", "queryForHighest fail", e);
    }
    return null;
  }
  
  /**
   * Returns the model stored under version only when its scene, defaulting to ONLINE, equals
   * wantedScene ignoring case. For example, version "1.0" saved under TRIAL gives null when ONLINE
   * is requested.
   */
  private KAppModel queryByScene(String version, String wantedScene)
  {
    JSONObject modelJson = null;
    String modelString = kv.getString(version, null);
    if (modelString != null)
    {
      tracer.stub("OTHER_JSON_PARSE_START");
      modelJson = JSON.parseObject(modelString);
      KAppModel appModel = AriverAdaptor.parseAppModel(modelJson);
      tracer.stub("OTHER_JSON_PARSE_END");
      if (appModel != null)
      {
        String sceneOfModel = JSONUtils.getString(appModel.extendInfos, "scene", "ONLINE");
        if (wantedScene.equalsIgnoreCase(sceneOfModel))
        {
          // appId and appVersion are refreshed from appInfoModel, so they always agree with the
          // stored app info.
          appModel.appId = appModel.appInfoModel.appId;
          appModel.appVersion = appModel.appInfoModel.version;
          return appModel;
        }
        KLogger.e("", "find appModel with scene:" + sceneOfModel + ",want " + wantedScene);
      }
      else
      {
        KLogger.e("", "find null appModel with wanted scene" + wantedScene);
      }
    }
    return null;
  }
}
