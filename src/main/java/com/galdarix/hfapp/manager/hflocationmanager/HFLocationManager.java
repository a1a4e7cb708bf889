/*
 * Runs one-shot location requests through the AMap location SDK and hands each result to one
 * caller-supplied listener. The listener receives a success flag, the location as JSON, a code and
 * a message. getInstance builds the single shared manager and configures the SDK client with this
 * object as its callback. startLocation records the listener and restarts the request, and
 * onLocationChanged then reports a failure, the SDK's own address, or the address from a
 * reverse-geocoding lookup. Each reported location with a non-null object is flattened and cached
 * in LocationMsgStore, and every outcome in onLocationChanged is also uploaded to the activity log
 * service.
 */
package com.galdarix.hfapp.manager.hflocationmanager;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.google.gson.Gson;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.UploadActivityLogRequest;
import com.galdarix.hfapp.bean.UploadActivityLogResponse;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.HFAMapManager;
import com.galdarix.hfapp.utils.HaierLocationManager;
import com.galdarix.hfapp.utils.login.LoginUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 集成了高德定位统一管理
 */
public class HFLocationManager implements AMapLocationListener {

    /**
     * Volatile, and assigned only after both setup steps finish, so a thread that sees it non-null
     * sees a fully set-up manager.
     */
    public static volatile HFLocationManager locationManager = null;

    private AMapLocationClient aMaplocationClient;

    /**
     * Holds the listener from the most recent startLocation call. Results go only to it, so a
     * second caller replaces the first and the first gets no callback.
     */
    private LocationManagerListener mLocationManagerListener;
    private HaierLocationManager haierLocationManager;

    public static HFLocationManager getInstance() {
        if (locationManager == null) {
            synchronized (HFLocationManager.class) {
                if (locationManager == null) {
                    HFLocationManager manager = new HFLocationManager();
                    //初始化定位Api
                    manager.initAMapLocation();
                    //初始化安卓定位Api
                    manager.initLocalPosition();
                    // Assigned last. If initAMapLocation throws, the field stays null and the next
                    // getInstance call tries the whole setup again.
                    locationManager = manager;
                }
            }
        }
        return locationManager;
    }

    /**
     * @description 初始化安卓定位Api
     * */
    private void initLocalPosition() {
        // Sets up the Android location helper with the application context. It runs after the AMap
        // client has been built.
        haierLocationManager = HaierLocationManager.getInstance();
        haierLocationManager.initLocationManager(Application10.getAppContext());
    }

    /**
     * 初始化高德定位Api
     */
    private void initAMapLocation() {
        // Skips setup when a client already exists, so the listener and options are configured
        // once.
        if (aMaplocationClient == null) {
            // Privacy consent is recorded before the client is constructed, because the SDK
            // expects consent before a client is created.
            AMapLocationClient.updatePrivacyAgree(Application10.getAppContext(), true);
            AMapLocationClient.updatePrivacyShow(Application10.getAppContext(), true, true);

            //初始化定位
            try {
                aMaplocationClient = new AMapLocationClient(Application10.getAppContext());
            } catch (Exception e) {
                // Rethrown unchecked, so getInstance propagates it and no manager is published.
                throw new RuntimeException(e);
            }

            AMapUtilCoreApi.setCollectInfoEnable(false);
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);

            //设置定位场景为签到
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

            //只获取一次定位结果
            mLocationOption.setOnceLocation(true);

            //获取最近精度最高的一次定位结果
            mLocationOption.setOnceLocationLatest(true);
            //设置是否允许模拟位置（检测是否使用模拟定位）
            mLocationOption.setMockEnable(false);
            //开启wifi扫描
            mLocationOption.setWifiScan(true);
            //设置联网超时时间，单位为毫秒
            mLocationOption.setHttpTimeOut(8000);
            //给定位客户端对象设置定位参数
            aMaplocationClient.setLocationOption(mLocationOption);
            // 给定位客户端对象设置定位监听
            aMaplocationClient.setLocationListener(this);
        }
    }


    /**
     * 开始定位（定位结果异步回调）
     *
     * @param locationManagerListener
     */
    public void startLocation(LocationManagerListener locationManagerListener) {
        // The listener is stored only when a client exists. With a null client the call does
        // nothing and the listener is never invoked.
        if (aMaplocationClient != null) {
            // 赋值定位结果回调监听器
            mLocationManagerListener = locationManagerListener;
            // Stopping first lets a repeated call restart a request already in progress. In
            // once-location mode, each start leads to one callback to onLocationChanged.
            aMaplocationClient.stopLocation();
            aMaplocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (aMaplocationClient != null) {
            aMaplocationClient.stopLocation();
        }
    }

    /**
     * @description 将高德定位数据上传至activitylog
     */
    public void uploadLocationLog(Map aMapLocationMap) {
        //将定位数据上传至activitylog中
        UploadActivityLogRequest request = new UploadActivityLogRequest();
        // The map goes out unchanged as the log body. The source value 1 and the request id 1111
        // are passed as given on every upload.
        request.setLogBody(aMapLocationMap);
        request.setLogSource(1);
        NetManager.getNetManager().method(NetManager.getNetManager().getNetService().uploadActivityLogs(request), new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable error) {
                // Only an HTTP 401 leads to logout. Any other error is dropped, so a failed upload
                // never reaches the location listener.
                if ((error instanceof HttpException && ((HttpException) error).code() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    //登录失效，退出登录
                    LoginUtil.loginOut(ActivityAppManager.getInstance().getCurrentActivity());
                }
            }

            @Override
            public void onResponse(int whichApi, Object[] ob) {
                // The body can also carry code 401 under a successful HTTP status, so both the
                // error path and the response path log out.
                UploadActivityLogResponse response = (UploadActivityLogResponse) ob[0];
                if (response.getCode() == 401) {
                    //登录失效，退出登录
                    LoginUtil.loginOut(ActivityAppManager.getInstance().getCurrentActivity());
                }
            }
        }, 1111);
    }

    /**
     * 定位结果回调函数
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every branch below reports to the listener and then uploads a log entry. Code 3002 marks
        // a failed fix, 3003 a fix whose address lookup failed, and 1 a success.
        if (aMapLocation == null) {
            // 反馈定位信息给外面的页面用
            backLocationResultAndSaveToMemory(null, false, 3002, "\u5b9a\u4f4d\u5931\u8d25");
            //定位有误，回传后台
            uploadLocationLog(createUploadLocationParam(null));
            return;
        }

        // A non-zero SDK error still comes with a location object, so that object is reported,
        // cached and uploaded along with code 3002.
        if (aMapLocation.getErrorCode() != 0) {
            //如果errCode不等于0, 则说明定位失败
            backLocationResultAndSaveToMemory(aMapLocation, false, 3002, "\u5b9a\u4f4d\u5931\u8d25");
            //定位有误，回传后台
            uploadLocationLog(createUploadLocationParam(aMapLocation));
            return;
        }

        double longitude = aMapLocation.getLongitude();
        double latitude = aMapLocation.getLatitude();
        // A zero coordinate is no position: reported as a failure. Reverse geocoding runs only when
        // the SDK returned no address. Otherwise the SDK result is reported as it is.
        if (longitude == 0 || latitude == 0) {
            backLocationResultAndSaveToMemory(aMapLocation, false, 3002, "\u5b9a\u4f4d\u5931\u8d25");
            uploadLocationLog(createUploadLocationParam(aMapLocation));
        } else if (StringUtils.isNotEmpty(aMapLocation.getAddress())) {
            // The SDK already supplied an address, so no lookup is needed and the result is
            // reported with code 1.
            backLocationResultAndSaveToMemory(aMapLocation, true, 1, "\u9ad8\u5fb7\u5b9a\u4f4d\u6210\u529f");
            //定位结果回传后台
            uploadLocationLog(createUploadLocationParam(aMapLocation));
        } else {
            //获取逆地理位置数据，融合
            HFAMapManager.getInstance().geocodingUseAMapAPI(longitude, latitude, (isSuccess, message, resultMap) -> {
                // Runs later, on the lookup's callback. The original aMapLocation is filled in
                // place, so the report and cache carry the SDK coordinates plus the looked-up
                // address fields.
                if (isSuccess) {
                    RegeocodeAddress regeocode = (RegeocodeAddress) resultMap.get("regeocode");
                    // A call that succeeds but has no regeocode entry is handled like a failed
                    // lookup, with code 3003.
                    if (regeocode == null) {
                        backLocationResultAndSaveToMemory(aMapLocation, false, 3003, "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25");
                        //定位有误，回传后台
                        uploadLocationLog(createUploadLocationParam(aMapLocation));
                    } else {
                        aMapLocation.setProvince(regeocode.getProvince());
                        aMapLocation.setCountry(regeocode.getCountry());
                        aMapLocation.setCity(regeocode.getCity());
                        aMapLocation.setDistrict(regeocode.getDistrict());
                        aMapLocation.setAddress(regeocode.getFormatAddress());
                        aMapLocation.setStreet(regeocode.getStreetNumber().getStreet());

                        //附近poi兴趣点（取第一个）
                        List<PoiItem> pois = regeocode.getPois();
                        // Only the first nearby POI is kept, stored as its toString text. With no
                        // POIs, the POI name stays as the SDK returned it.
                        if (pois != null && pois.size() > 0) {
                            PoiItem poiItem = pois.get(0);
                            aMapLocation.setPoiName(poiItem.toString());
                        }

                        backLocationResultAndSaveToMemory(aMapLocation, true, 1, "\u9ad8\u5fb7\u5b9a\u4f4d\u6210\u529f");
                        //定位结果回传后台
                        uploadLocationLog(createUploadLocationParam(aMapLocation));
                    }
                } else {
                    backLocationResultAndSaveToMemory(aMapLocation, false, 3003, "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25");
                    //定位有误，回传后台
                    uploadLocationLog(createUploadLocationParam(aMapLocation));
                }
            });
        }
    }

    /**
     * Every upload map carries the fixed hfType entry. A null location yields only that entry;
     * otherwise the flattened location fields are merged in afterwards, so a location key with the
     * same name would replace it.
     */
    private Map<String, Object> createUploadLocationParam(AMapLocation aMapLocation) {
        Map<String, Object> uploadLocationParam = new HashMap<>();
        uploadLocationParam.put("hfType", "\u9ad8\u5fb7\u5b9a\u4f4d");

        if (aMapLocation == null) {
            return uploadLocationParam;
        }

        uploadLocationParam.putAll(convertAMapLocationToMap(aMapLocation));
        return uploadLocationParam;
    }

    /**
     * 返回定位结果并将结果存入内存
     *
     * @param aMapLocation
     * @param resultState
     * @param errorCode
     * @param msg
     */
    private void backLocationResultAndSaveToMemory(AMapLocation aMapLocation, boolean resultState, int errorCode, String msg) {
        // Gson turns a null location into the text "null", so the listener still receives a string
        // on the null-callback path.
        Gson gson = new Gson();
        String json = gson.toJson(aMapLocation);
        mLocationManagerListener.backLocationMsg(resultState, json, errorCode, msg);

        //将定位数据存入热缓存中，供各个页面使用
        if (aMapLocation != null) {
            // Cached as source 1 even when resultState is false. A failed fix that still has a
            // location object therefore replaces the stored map and the fetch timestamp.
            saveLocationMsgToMemory(1, aMapLocation);
        }
    }

    /**
     * Flattens the SDK's JSON form into a map and copies lon and lat under longitude and latitude
     * as well, so callers can read coordinates under one name. For example, {lon:120.1, lat:30.2}
     * becomes {lon:120.1, longitude:120.1, lat:30.2, latitude:30.2}. A key whose value cannot be
     * read is skipped.
     */
    public Map<String, Object> convertAMapLocationToMap(AMapLocation aMapLocation) {
        JSONObject jsonObject = aMapLocation.toJson(1);
        Map<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Object value = jsonObject.get(key);
                        //因为高德返回的数据区别GPS的命名不同，在此处进行规整，让前端按照统一代码获取经纬度
                        if (key.equals("lon")) {
                            map.put("longitude", value);
                        }
                        if (key.equals("lat")) {
                            map.put("latitude", value);
                        }
                        map.put(key, value);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return map;
    }

    /**
     * Builds a fresh location from an Android Address and keeps only the error code, error info
     * and detail from the SDK result when one is given. If the Address has no admin area,
     * locality, sub-admin area or feature name, the AMap web reverse-geocoding service fills in
     * the address; otherwise the Address fields are used directly. Both success paths report code
     * 1 and cache with source 2.
     */
    private void getCustomLocalLocation(Address address, AMapLocation aMapLocationEntityFromAMap) {
        AMapLocation aMapLocation = new AMapLocation("");
        // 先取出高德定位返回的 AMapLocation 里的校验信息
        if (aMapLocationEntityFromAMap != null) {
            aMapLocation.setErrorCode(aMapLocationEntityFromAMap.getErrorCode());
            aMapLocation.setErrorInfo(aMapLocationEntityFromAMap.getErrorInfo());
            aMapLocation.setLocationDetail(aMapLocationEntityFromAMap.getLocationDetail());
        }
        // 取出安卓获取的经纬度
        double longitude = address.getLongitude();
        double latitude = address.getLatitude();
        address.getAddressLine(0);
        aMapLocation.setLongitude(longitude);
        aMapLocation.setLatitude(latitude);

        //取出安卓获取的地址属性
        String adminArea = address.getAdminArea();
        String locality = address.getLocality();
        String subAdminArea = address.getSubAdminArea();
        String featureName = address.getFeatureName();
        if (TextUtils.isEmpty(adminArea) && TextUtils.isEmpty(locality) && TextUtils.isEmpty(subAdminArea)
                && TextUtils.isEmpty(featureName)) {
            //无返回地址时，进行调用amap地图的根据经纬度查询地址接口
            String key = "YOUR_AMAP_WEB_API_KEY";
            // The service takes longitude first, so 120.1 and 30.2 give the query value
            // "120.1,30.2".
            String location = longitude + "," + latitude;
            NetManager.getNetManager().method(NetManager.getNetManager().getNetService(new String[]{"https://restapi.amap.com/"}).getLocationMsg("json", location, key), new ICommonView() {
                @Override
                public void onError(int whichApi, Throwable error) {
                    // A failed request still reports the coordinates, with code 3003. It caches
                    // with source 3, so the last fetch time stays unchanged.
                    Gson gson = new Gson();
                    String json = gson.toJson(aMapLocation);
                    mLocationManagerListener.backLocationMsg(false, json, 3003, "\u9ad8\u5fb7\u9006\u5730\u7406\u4f4d\u7f6e\u5931\u8d25");
                    saveLocationMsgToMemory(3, aMapLocation);
                }

                @Override
                public void onResponse(int whichApi, Object[] ob) {
                    ResponseBody responseBody = (ResponseBody) ob[0];
                    try {
                        // 响应体只能读取一次
                        String responseString = responseBody.string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        Log.e("\u9ad8\u5fb7\u63a5\u53e3\u5b9a\u4f4donResponse\u64cd\u4f5c\u524d", "amap\u63a5\u53e3\u5b9a\u4f4donResponse\uff1a" + responseString);
                        // A missing key or a parse error jumps to the catch. Fields set before
                        // that point remain, and the location is still reported as a success
                        // below.
                        JSONObject regeocode = jsonObject.getJSONObject("regeocode");
                        JSONObject addressComponent = regeocode.getJSONObject("addressComponent");
                        aMapLocation.setProvince(addressComponent.getString("province"));
                        aMapLocation.setCountry(addressComponent.getString("country"));
                        // When the service returns city as a JSON array instead of a string, the
                        // province name is used as the city.
                        if (addressComponent.get("city").getClass().getSimpleName().equals("JSONArray")) {
                            aMapLocation.setCity(addressComponent.getString("province"));
                        } else {
                            aMapLocation.setCity(addressComponent.getString("city"));
                        }
                        aMapLocation.setDistrict(addressComponent.getString("district"));
                        aMapLocation.setStreet(addressComponent.getJSONObject("streetNumber").getString("street"));
                        aMapLocation.setAoiName(regeocode.getString("formatted_address"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Accuracy is set to zero on both success paths, because these coordinates
                    // come from the Android Address rather than from an SDK fix.
                    aMapLocation.setAccuracy(0f);
                    Gson gson = new Gson();
                    String json = gson.toJson(aMapLocation);
                    mLocationManagerListener.backLocationMsg(true, json, 1, "\u9ad8\u5fb7\u9006\u5730\u7406\u4f4d\u7f6e\u6210\u529f");
                    saveLocationMsgToMemory(2, aMapLocation);

                }
            }, 0);
        } else {
            aMapLocation.setProvince(adminArea);
            aMapLocation.setCountry(locality);
            aMapLocation.setCity(locality);
            aMapLocation.setDistrict("");
            aMapLocation.setStreet(subAdminArea);
            aMapLocation.setAccuracy(0f);
            aMapLocation.setAoiName(featureName);
            Gson gson = new Gson();
            String json = gson.toJson(aMapLocation);
            mLocationManagerListener.backLocationMsg(true, json, 1, "\u5b89\u5353\u5b9a\u4f4d\u6210\u529f");
            saveLocationMsgToMemory(2, aMapLocation);
        }
    }

    /**
     * 将定位信息存入内存中
     *
     * @param aMapLocation
     */
    private void saveLocationMsgToMemory(int locationSource, AMapLocation aMapLocation) {
        // Uses the same lon/lat renaming as convertAMapLocationToMap. Source 1 comes from SDK
        // results, 2 from Address-based successes and 3 from a failed web lookup.
        JSONObject jsonObject = aMapLocation.toJson(1);
        Map<String, Object> map = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Object value = jsonObject.get(key);
                        //因为高德返回的数据区别GPS的命名不同，在此处进行规整，让前端按照统一代码获取经纬度
                        if (key.equals("lon")) {
                            map.put("longitude", value);
                        }
                        if (key.equals("lat")) {
                            map.put("latitude", value);
                        }
                        map.put(key, value);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // Replaces the whole stored map rather than merging into it. The store's cached longitude,
        // latitude and address text are not reset here, so its getters keep the earlier values
        // until clearLocationMsgAndTime runs.
        LocationMsgStore.getLocationMsgStoreInstance().setLocationMap(map);

        //来源不是3（逆地理位置查询失败）时，记录本次获取定位的时间
        if (locationSource != 3) {
            LocationMsgStore.getLocationMsgStoreInstance().setCurrentTimeGetLocation(System.currentTimeMillis());
        }
    }
}
