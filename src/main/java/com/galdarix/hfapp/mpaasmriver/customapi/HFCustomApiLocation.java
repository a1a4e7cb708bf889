/*
 * Exposes location features to mini-program pages as bridge actions: checking location permission,
 * getting a one-shot device position, opening a native map picker, and searching points of
 * interest by keyword or around a coordinate. The permission-dependent actions post to the UI
 * executor, run PermissionUtils' check against the page's activity, and only on success call
 * HFLocationManager, AmapActivity or HFAMapManager. Every reply is built by
 * NativeToAppletJsAPIUtil.createBackResult, with status 1 for success and 0 for failure. Private
 * helpers turn a location string into an AMapLocation, flatten it or POI results into the reply
 * shape, and attach an "error" object on failure. The map picker answers its bridge call at
 * launch, and the picked place arrives later as a "GDLocalCallback" message addressed by applet
 * id.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.galdarix.hfapp.activity.map.AmapActivity;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.HFAMapManager;
import com.galdarix.hfapp.manager.hflocationmanager.HFLocationManager;
import com.galdarix.hfapp.manager.hflocationmanager.LocationManagerListener;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Declares no fields, so actions share no instance state; each call gets its callback, activity
 * and parameters through the bound arguments.
 */
public class HFCustomApiLocation extends SimpleBridgeExtension {
    /*
     * 检查定位权限是否可用的API
     * @return permissionState, 0 -> 定位权限被拒绝, 1 -> 定位权限被允许
     * */
    @ActionFilter
    public void checkLocationAuth(@BindingCallback final BridgeCallback nativeApiCallBack,
                                  @BindingId String id, @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page, @BindingApiContext final ApiContext apiContext,
                                  @BindingExecutor(ExecutorType.UI) Executor executor,
                                  @BindingRequest final JSONObject params) {
        // The permission check is given the page's activity, so it is posted to the UI executor
        // instead of running on the bridge thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same three flags as getNativeLocation, while getGDLocal passes true for
                // all three.
                PermissionUtils.hfCheckLocationPermission(apiContext.getActivity(), true, false, false, new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String msg, Map content) {
                        JSONObject resultObj = new JSONObject();
                        // Both branches reply with overall status 1, so the applet must read
                        // permissionState (1 granted, 0 denied) to tell them apart. The success
                        // message comes from the content map's "msg" entry, the failure message
                        // from the msg argument.
                        if (success) {
                            resultObj.put("permissionState", 1);
                            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, resultObj, (String) content.get("msg")));
                        } else {
                            resultObj.put("permissionState", 0);
                            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, resultObj, msg));
                        }
                    }
                });
            }
        });

    }

    /*
     * 获取App原生定位的API
     * @return res, error,
     * */
    @ActionFilter
    public void getNativeLocation(@BindingCallback final BridgeCallback nativeApiCallBack,
                                  @BindingId String id, @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page, @BindingApiContext final ApiContext apiContext,
                                  @BindingExecutor(ExecutorType.UI) Executor executor,
                                  @BindingRequest final JSONObject params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.hfCheckLocationPermission(apiContext.getActivity(), true, false, false, new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String msg, Map content) {
                        // Location is requested only after permission is granted; the reply is
                        // sent from inside the location listener, not from this callback.
                        if (success) {
                            HFLocationManager.getInstance().startLocation(new LocationManagerListener() {
                                @Override
                                public void backLocationMsg(boolean isSuccess, String location, int errorCode, String errorMsg) {
                                    AMapLocation aMapLocation = null;
                                    // An empty location string leaves aMapLocation null, and
                                    // notifyToAppletLocation then answers with blank fields.
                                    if (StringUtils.isNotEmpty(location)) {
                                        Log.e("getNativeLocation", "获取的位置信息:" + location);
                                        // Gson is tried first; a null result, including one from a
                                        // swallowed parse error, triggers the key-by-key fallback.
                                        aMapLocation = convertByGson(location);
                                        if (aMapLocation == null) {
                                            aMapLocation = convertByJSON(location);
                                        }
                                    }
                                    // errorMsg fills both the error_msg inside the error object
                                    // and the reply's message text when no other text replaces it.
                                    nativeApiCallBack.sendJSONResponse(notifyToAppletLocation(aMapLocation, isSuccess, errorCode, errorMsg, errorMsg));
                                }
                            });
                        } else {
                            // On denial the user sees a toast, and the applet gets status 0 with
                            // an error object carrying code 3001.
                            ToastUtil.show(apiContext.getActivity(), msg, 2);
                            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, createContentJsonObj(null, 0, 3001, "没有定位权限"), msg));
                        }
                    }
                });
            }
        });
    }

    /**
     * 组装回调结果
     *
     * @param resultObj    返回成功的对象数据
     * @param resultStatus 返回结构状态，1代表成功，0代表存在异常
     * @param errorCode    异常具体错误码
     * @param errorMsg     异常具体错误信息
     */
    private JSONObject createContentJsonObj(JSONObject resultObj, int resultStatus, int errorCode, String errorMsg) {
        // Reuses the caller's object when one is given, so the error entry is added to that same
        // object rather than to a copy.
        JSONObject resultJsonObj = null;
        if (resultObj == null) {
            resultJsonObj = new JSONObject();
        } else {
            resultJsonObj = resultObj;
        }
        // Only status 0 adds {"error": {"error_code", "error_msg"}}; any other status returns the
        // object unchanged, or empty when none was passed.
        if (resultStatus == 0) {
            JSONObject errorJsonObj = new JSONObject();
            errorJsonObj.put("error_code", errorCode);
            errorJsonObj.put("error_msg", errorMsg);
            resultJsonObj.put("error", errorJsonObj);
        }
        return resultJsonObj;
    }

    /*
     * 获取高德地图的API(负责地图显示)
     * 接收参数说明：和高德地图的属性要一致
     * @return res, errorMsg
     * */
    @ActionFilter
    public void getGDLocal(@BindingCallback final BridgeCallback nativeApiCallBack,
                           @BindingId String id, @BindingNode(App.class) final App app,
                           @BindingNode(Page.class) Page page, @BindingApiContext final ApiContext apiContext,
                           @BindingExecutor(ExecutorType.UI) Executor executor,
                           @BindingRequest final JSONObject params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // All three flags are true here, unlike the permission and native-location
                // actions.
                PermissionUtils.hfCheckLocationPermission(apiContext.getActivity(), true, true, true, new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String msg, Map content) {
                        if (success) {
                            // The reply only confirms that permission was granted and the map is
                            // opening; the chosen place is delivered later through the applet
                            // message, not through this callback.
                            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
                            // The app id is captured now because the map listener addresses its
                            // result by applet id instead of by this bridge callback.
                            getGDLocal(app.getAppId(), params, apiContext.getActivity(), nativeApiCallBack);
                        } else {
                            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "权限获取异常"));
                        }
                    }
                });
            }
        });

    }

    private void getGDLocal(final String appletId, final JSONObject eventParam, final Activity contextActivity, final BridgeCallback nativeApiCallBack) {
        //高德地图设置，
        boolean touchPOIEnabled = true; // 设置是否可触发POI
        // Each option defaults to true and changes only when the key is present with a non-null
        // value: {"zoomEnabled": false} gives false, while {"zoomEnabled": null} or no key keeps
        // true.
        if (eventParam.containsKey("touchPOIEnabled") && eventParam.getBoolean("touchPOIEnabled") != null) {
            touchPOIEnabled = eventParam.getBooleanValue("touchPOIEnabled");
        }

        boolean zoomEnabled = true; // 设置缩放手势
        if (eventParam.containsKey("zoomEnabled") && eventParam.getBoolean("zoomEnabled") != null) {
            zoomEnabled = eventParam.getBooleanValue("zoomEnabled");
        }

        boolean scrollEnabled = true; // 设置滑动手势
        if (eventParam.containsKey("scrollEnabled") && eventParam.getBoolean("scrollEnabled") != null) {
            scrollEnabled = eventParam.getBooleanValue("scrollEnabled");
        }

        boolean searchEnabled = true; // 设置搜索POI
        if (eventParam.containsKey("searchEnabled") && eventParam.getBoolean("searchEnabled") != null) {
            searchEnabled = eventParam.getBooleanValue("searchEnabled");
        }
        boolean toolBarIsShow = true; // 设置导航 地图
        if (eventParam.containsKey("toolBarIsShow") && eventParam.getBoolean("toolBarIsShow") != null) {
            toolBarIsShow = eventParam.getBooleanValue("toolBarIsShow");
        }
        boolean rotateEnabled = true; // 设置旋转地图手势
        if (eventParam.containsKey("rotateEnabled") && eventParam.getBoolean("rotateEnabled") != null) {
            rotateEnabled = eventParam.getBooleanValue("rotateEnabled");
        }

        Intent intent = new Intent(contextActivity, AmapActivity.class); //新窗口打开地图

        //全局设置
        intent.putExtra("touchPOIEnabled", touchPOIEnabled);
        intent.putExtra("zoomEnabled", zoomEnabled);
        intent.putExtra("scrollEnabled", scrollEnabled);
        intent.putExtra("searchEnabled", searchEnabled);
        intent.putExtra("toolBarIsShow", toolBarIsShow);
        intent.putExtra("rotateEnabled", rotateEnabled);
        // Radius is forwarded only when the key exists; with fastjson a present but null value
        // reads as 0.0.
        if (eventParam.containsKey("radius")) {
            double radius = eventParam.getDoubleValue("radius");
            intent.putExtra("radius", radius);
        }

        // The map screen is started before its listener is registered; the listener is set through
        // a static setter on AmapActivity rather than passed in the intent.
        contextActivity.startActivity(intent);
        // The listener is held statically on AmapActivity, so another getGDLocal call sets a new
        // one that sends to that call's applet id.
        AmapActivity.setSetNotarizeLocationClickListener(new AmapActivity.setNotarizeLocationClickListener() {

            @Override
            public void onNotarizeLocationClick(double GPS_longitude, double GPS_latitude,
                                                String locationAddress, Map<String, Object> mapAddress) {
                JSONObject addressObj = new JSONObject();
                int result = 0;
                String errorMsg = "";
                // A non-null address map gives status 1 and copies its entries into the reply. A
                // null map gives status 0, an empty object and the message 位置获取失败.
                if (mapAddress != null) {
                    result = 1;
                    addressObj = new JSONObject(mapAddress);
                } else {
                    result = 0;
                    errorMsg = "位置获取失败";
                }
                JSONObject resultObj = NativeToAppletJsAPIUtil.createBackResult(result, addressObj, errorMsg);
                // The result goes to the applet as a "GDLocalCallback" message, which the page
                // must listen for.
                NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, resultObj, "GDLocalCallback");
            }
        });


    }

    /**
     * Builds the location reply. Coordinates are always included for a non-null location; address
     * details depend on errorCode, and an error object is added whenever success is false.
     */
    private JSONObject notifyToAppletLocation(AMapLocation amapLocation, boolean success, int errorCode, String errorMsg, String errorInfo) {
        String errorInfoTmp = errorInfo;
        JSONObject successObj = new JSONObject();
        if (amapLocation != null) {
            // All fields are read up front, even when errorCode 3003 later skips the address
            // fields.
            int location_type = amapLocation.getLocationType();
            int gpsAccuracyStatus = amapLocation.getGpsAccuracyStatus();

            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            String country = amapLocation.getCountry(); //国家信息
            String province = amapLocation.getProvince(); //省信息
            String city = amapLocation.getCity(); //城市信息
            String district = amapLocation.getDistrict(); //城区信息
            String street = amapLocation.getStreet();//街道信息
            float accuracy = amapLocation.getAccuracy();
            String detailedAddress = amapLocation.getPoiName();
            successObj.put("longitude", longitude);
            successObj.put("latitude", latitude);
            // With errorCode 3003 the reply carries only longitude and latitude, plus the caller's
            // error text.
            if (errorCode == 3003) {//错误码3003时只回传经纬度，不回传详细地址信息
                errorInfoTmp = errorInfo;
            } else {
                if (!success) {
                    // On failure with any other code, the message becomes a three-line text built
                    // from the location's own error code, error info and location detail,
                    // replacing the caller's text.
                    errorInfoTmp = "errorCode:" + amapLocation.getErrorCode() + "\n errorInfo:"
                            + amapLocation.getErrorInfo() + "\n LocationDetail:" + amapLocation.getLocationDetail();
                } else {
                    errorInfoTmp = errorInfo;
                }
                successObj.put("country", country);
                // Province is blanked when it equals city: province 北京市 with city 北京市 sends
                // province "" and city 北京市; a null province is sent as null.
                successObj.put("province", province != null && province.equals(city) ? "" : province);
                successObj.put("city", city);
                successObj.put("district", district);
                successObj.put("street", street);
                successObj.put("horizontalAccuracy", accuracy);
                successObj.put("name", detailedAddress);
                successObj.put("locationType", location_type);
                successObj.put("gpsAccuracyStatus", gpsAccuracyStatus);
            }

            Log.e("getNativeLocation", "获取的位置经度:" + longitude + "维度:" + latitude);

        } else {
            // Without a location, every field is still present so the applet sees a fixed shape:
            // strings and coordinates empty, locationType 0, gpsAccuracyStatus -1.
            successObj.put("longitude", "");
            successObj.put("latitude", "");
            successObj.put("country", "");
            successObj.put("province", "");
            successObj.put("city", "");
            successObj.put("district", "");
            successObj.put("street", "");
            successObj.put("horizontalAccuracy", "");
            successObj.put("name", "");
            successObj.put("locationType", 0);
            successObj.put("gpsAccuracyStatus", -1);
            errorInfoTmp = errorInfo;
        }
        // The error object uses the errorCode and errorMsg arguments, not the location's own error
        // fields.
        if (!success) {
            JSONObject errorObj = new JSONObject();
            errorObj.put("error_code", errorCode);
            errorObj.put("error_msg", errorMsg);
            successObj.put("error", errorObj);
        }
        // The success flag alone picks status 1 or 0, whether or not a location was parsed.
        return NativeToAppletJsAPIUtil.createBackResult(success ? 1 : 0, successObj, errorInfoTmp);
    }

    /**
     * Catches every Throwable, so any parse failure comes back as null for the caller to handle.
     */
    private AMapLocation convertByGson(String location) {
        AMapLocation amapLocation = null;
        try {
            Gson gson = new Gson();
            amapLocation = gson.fromJson(location, AMapLocation.class);
        } catch (Throwable e) {
            // 解析失败时返回null，由调用方改用JSON方式解析
        }
        return amapLocation;
    }

    /**
     * Used when Gson gives null. It reads the fields under the short keys the code maps below, and
     * fastjson returns 0 for any missing number key.
     */
    private AMapLocation convertByJSON(String location) {
        AMapLocation amapLocation = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(location);
            // The object is created before any field is read. If a later step throws, the partly
            // filled location is returned rather than null; only a failing parseObject leaves it
            // null.
            amapLocation = new AMapLocation("");
            double longitude = jsonObject.getDoubleValue("u");
            double latitude = jsonObject.getDoubleValue("t");
            String country = jsonObject.getString("k"); //国家信息
            String province = jsonObject.getString("d"); //省信息
            String city = jsonObject.getString("e"); //城市信息
            String district = jsonObject.getString("f"); //城区信息
            String street = jsonObject.getString("m");//街道信息
            String detailedAddress = jsonObject.getString("w");

            amapLocation.setLongitude(longitude);
            amapLocation.setLatitude(latitude);
            amapLocation.setProvince(province);
            amapLocation.setCountry(country);
            amapLocation.setCity(city);
            amapLocation.setDistrict(district);
            amapLocation.setStreet(street);
            // Accuracy is fixed at 0 because no accuracy key is read from the string.
            amapLocation.setAccuracy(0f);
            amapLocation.setPoiName(detailedAddress);
        } catch (Throwable e) {
            // 解析失败时返回已解析的部分结果
        }
        return amapLocation;
    }

    //根据关键字搜索poi
    @ActionFilter
    public void searchPois(@BindingCallback final BridgeCallback nativeApiCallBack,
                           @BindingId String id,
                           @BindingNode(App.class) App app,
                           @BindingNode(Page.class) Page page,
                           @BindingApiContext final ApiContext apiContext,
                           @BindingRequest final JSONObject params,
                           @BindingExecutor(ExecutorType.UI) Executor executor) {

        // Validation runs directly in the bridge call; the executor is not used before the search
        // is started.
        if (params != null && !params.isEmpty()) {
            String keywords = params.getString("keywords");
            String types = params.getString("types");
            // At least one of keywords or types is required; an empty or missing pair is rejected
            // with status 0 before any search.
            if (StringUtils.isEmpty(keywords) && StringUtils.isEmpty(types)) {
                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "关键字和类型参数不能同时为空不符合规范"));
                return;
            }

            String region = params.getString("region");
            boolean cityLimit = params.getBooleanValue("city_limit");
            int page_size = params.getIntValue("page_size");
            // fastjson reads a missing or non-numeric-null page_size or page_num as 0, so
            // {"keywords":"咖啡"} searches page 1 with 10 results and city_limit false.
            if (page_size == 0) {
                page_size = 10;
            }
            int page_num = params.getIntValue("page_num");
            if (page_num == 0) {
                page_num = 1;
            }

            // The manager answers through the callback; results arrive under "poisFromAMap" as a
            // JSONArray.
            HFAMapManager.getInstance().searchPoisUseKeyWords(apiContext.getActivity(), keywords, types, region, cityLimit, page_size,
                    page_num, new CallbackListener() {
                        @Override
                        public void completeCallback(boolean success, String msg, Map content) {
                            if (success) {
                                // Search success gives status 1 with {"pois": [...]}; failure
                                // gives status 0 with error code 3011 and the manager's message as
                                // both error_msg and reply text.
                                JSONArray poisFromAMap = (JSONArray) content.get("poisFromAMap");
                                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, createPoiValue(poisFromAMap), "搜索POI成功"));
                            } else {
                                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,
                                        createContentJsonObj(null, 0, 3011, msg), msg));
                            }
                        }
                    });
        } else {
            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "请求参数错误"));
        }
    }

    //给定坐标点和半径搜索周边poi
    @ActionFilter
    public void searchPoiUseRound(@BindingCallback final BridgeCallback nativeApiCallBack,
                                  @BindingId String id,
                                  @BindingNode(App.class) App app,
                                  @BindingNode(Page.class) Page page,
                                  @BindingApiContext final ApiContext apiContext,
                                  @BindingRequest final JSONObject params,
                                  @BindingExecutor(ExecutorType.UI) Executor executor) {
        // Checks run in order longitude, latitude, keywords/types, so a request missing both
        // coordinates reports only the longitude error.
        if (params != null && !params.isEmpty()) {
            double longitude = params.getDoubleValue("longitude");
            // A missing longitude reads as 0 and is rejected, which also rejects a real longitude
            // of exactly 0; latitude is treated the same.
            if (longitude == 0) {
                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "经度参数不符合规范"));
                return;
            }

            double latitude = params.getDoubleValue("latitude");
            if (latitude == 0) {
                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "纬度参数不符合规范"));
                return;
            }

            // A missing or zero radius becomes 1000; paging defaults match searchPois (size 10,
            // page 1).
            int radius = params.getIntValue("radius");
            if (radius == 0) {
                radius = 1000;
            }

            String keywords = params.getString("keywords");
            String types = params.getString("types");
            if (StringUtils.isEmpty(keywords) && StringUtils.isEmpty(types)) {
                nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "关键字和类型参数不能同时为空不符合规范"));
                return;
            }

            String sortrule = params.getString("sortrule");
            String region = params.getString("region");
            boolean cityLimit = params.getBooleanValue("city_limit");
            int page_size = params.getIntValue("page_size");
            if (page_size == 0) {
                page_size = 10;
            }
            int page_num = params.getIntValue("page_num");
            if (page_num == 0) {
                page_num = 1;
            }
            // sortrule and region are passed through as given and may be null.
            HFAMapManager.getInstance().searchPoisUseBound(apiContext.getActivity(), longitude, latitude, radius, sortrule, keywords, types, region, cityLimit, page_size, page_num, new CallbackListener() {
                @Override
                public void completeCallback(boolean success, String msg, Map content) {
                    if (success) {
                        JSONArray poisFromAMap = (JSONArray) content.get("poisFromAMap");
                        // Replies follow the same shape as searchPois, differing only in the
                        // success message.
                        nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, createPoiValue(poisFromAMap), "周边搜索POI成功"));
                    } else {
                        nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0,
                                createContentJsonObj(null, 0, 3011, msg), msg));
                    }
                }
            });
        } else {
            nativeApiCallBack.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "请求参数错误"));
        }
    }

    /**
     * Flattens each POI into one object: its coordinates from the nested latLonPoint, the listed
     * string fields, and businessArea from the nested business object. An empty array yields
     * {"pois": []}.
     */
    private JSONObject createPoiValue(JSONArray poiValueFromAMap) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < poiValueFromAMap.size(); i++) {
            JSONObject poiData = new JSONObject();
            JSONObject poi = poiValueFromAMap.getJSONObject(i);
            // Both nested objects are read for every entry, so each POI is expected to carry
            // "business" and "latLonPoint".
            JSONObject business = poi.getJSONObject("business");
            JSONObject latLonPoint = poi.getJSONObject("latLonPoint");
            double longitude = latLonPoint.getDoubleValue("longitude");
            poiData.put("longitude", longitude);
            double latitude = latLonPoint.getDoubleValue("latitude");
            poiData.put("latitude", latitude);
            String adCode = poi.getString("adCode");
            poiData.put("adCode", adCode);
            String adName = poi.getString("adName");
            poiData.put("adName", adName);
            String cityCode = poi.getString("cityCode");
            poiData.put("cityCode", cityCode);
            String cityName = poi.getString("cityName");
            poiData.put("cityName", cityName);
            String poiId = poi.getString("poiId");
            poiData.put("poiId", poiId);
            String provinceCode = poi.getString("provinceCode");
            poiData.put("provinceCode", provinceCode);
            String provinceName = poi.getString("provinceName");
            poiData.put("provinceName", provinceName);
            String snippet = poi.getString("snippet");
            poiData.put("snippet", snippet);
            String title = poi.getString("title");
            poiData.put("title", title);
            String typeCode = poi.getString("typeCode");
            poiData.put("typeCode", typeCode);
            String typeDes = poi.getString("typeDes");
            poiData.put("typeDes", typeDes);

            // businessArea is lifted out of the business object so the applet sees a flat record.
            String businessArea = business.getString("businessArea");
            poiData.put("businessArea", businessArea);
            array.add(poiData);
        }

        jsonObject.put("pois", array);

        return jsonObject;
    }
}
