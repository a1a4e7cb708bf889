/*
 * Handles three web-page bridge actions for location: picking a point on a map screen, checking
 * location permission, and getting a one-off device fix. Every action first goes through
 * PermissionUtils.hfCheckLocationPermission and only continues inside its callback. Map picking
 * starts AmapActivity with the feature flags read from the request, then answers through static
 * listeners on AmapActivity. The device fix comes from HFLocationManager as a string, is parsed
 * into an AMapLocation and is turned into a bridge result by notifyToAppletLocation and
 * getReturnValue. Every reply uses the same shape: result_code, msg and a content object.
 */
package com.galdarix.hfapp.js.amap;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.galdarix.hfapp.activity.map.AmapActivity;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.hflocationmanager.HFLocationManager;
import com.galdarix.hfapp.manager.hflocationmanager.LocationManagerListener;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.mpaas.framework.adapter.api.MPFramework;

import java.util.Map;

/**
 * AMap views javascript command executor
 *
 */

public class AMapExecutor implements JSCommandExecutor {

    private boolean isForwardToSettings = false;
    /**
     * Picks the handler by comparing the action name without regard to case; each handler replies
     * asynchronously through h5BridgeContext once the permission check finishes.
     */
    @Override
    public boolean doJavaScriptCommand(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        // Needs the map screen, so the permission check in jumpAMapActivity is called with all
        // three flags set to true.
        if ("getGDLocal".equalsIgnoreCase(h5Event.getAction())) {
            jumpAMapActivity(h5Event,h5BridgeContext);

        } else if ("checkLocationAuth".equalsIgnoreCase(h5Event.getAction())) {
            // Answers only with whether permission is granted; no location is fetched.
            gotoCheckLocationPermission(h5BridgeContext);

        } else if ("getNativeLocation".equalsIgnoreCase(h5Event.getAction())) {
            startLocationUseHFLocationManager(h5BridgeContext);

        }

        // Returns true for every action, including names that match none of the three branches,
        // which then get no reply.
        return true;
    }

    /**
     * 权限申请回传数据
     * @param bridgeContext
     * @param tempResultCode
     * @param tempMsg
     */
    private void permissionResultNotifyToApplet(H5BridgeContext bridgeContext,boolean tempResultCode,String tempMsg){
        JSONObject returnJsonData = new JSONObject();
        JSONObject content = new JSONObject();
        // 获取返回结果
        returnJsonData.put("result_code", true);
        // On the success path, msg comes from the permission callback's content map; on denial it
        // is the error text.
        returnJsonData.put("msg",tempMsg);
        // The outcome is carried by content.permissionState, while result_code is always true, so
        // a page must read permissionState to tell granted from denied.
        content.put("permissionState",tempResultCode);
        returnJsonData.put("content",content);
        bridgeContext.sendBridgeResult(returnJsonData);
    }

    /**
     * 返回当前获取的经纬度以及地址信息
     * @param h5BridgeContext
     */
    private void getGDLocal(final H5BridgeContext h5BridgeContext, final H5Event h5Event){

        //获取所传递的参数
        JSONObject jsonParam = h5Event.getParam();


        // Each flag is overwritten only when its key is present, so a missing key keeps the
        // field's current value, either its default true or a value set by an earlier call on this
        // executor.
        if (jsonParam.containsKey("touchPOIEnabled")){
            touchPOIEnabled = jsonParam.getBooleanValue("touchPOIEnabled");
        }

        if (jsonParam.containsKey("zoomEnabled")){
            zoomEnabled = jsonParam.getBooleanValue("zoomEnabled");
        }

        if (jsonParam.containsKey("scrollEnabled")){
            scrollEnabled = jsonParam.getBooleanValue("scrollEnabled");
        }

        if (jsonParam.containsKey("searchEnabled")){
            searchEnabled = jsonParam.getBooleanValue("searchEnabled");
        }

        if (jsonParam.containsKey("toolBarIsShow")){
            toolBarIsShow = jsonParam.getBooleanValue("toolBarIsShow");
        }

        //添加地图样式支持的特性
        Intent  intent = new Intent(h5Event.getActivity(), AmapActivity.class);
        // AmapActivity reads these extras to enable or disable map touch, zoom, scroll, search and
        // the toolbar.
        intent.putExtra("touchPOIEnabled",touchPOIEnabled);
        intent.putExtra("zoomEnabled",zoomEnabled);
        intent.putExtra("scrollEnabled",scrollEnabled);
        intent.putExtra("searchEnabled",searchEnabled);
        intent.putExtra("toolBarIsShow",toolBarIsShow);
        // The pick listener below is registered after the activity starts, so it is in place
        // before the user confirms a point.
        h5Event.getActivity().startActivity(intent);


        //地图选点卡片点击回传
        AmapActivity.setSetNotarizeLocationClickListener(new AmapActivity.setNotarizeLocationClickListener() {
            @Override
            public void onNotarizeLocationClick(double tempLongitude, double tempLatitude, String tempAddress,Map<String,Object> tempMap) {
                // The action is always getGDLocal here, because this method is reached only from
                // that branch.
                if ("getGDLocal".equalsIgnoreCase(h5Event.getAction())) {
                    JSONObject returnJsonData = new JSONObject();
                    returnJsonData.put("msg","回传成功");

                    JSONObject content = new JSONObject();
                    content.put("longitude",tempLongitude);
                    content.put("latitude",tempLatitude);
                    // These values start empty so the calendar callback can fall back to the
                    // address text when tempMap is null.
                    String tempTitle = "";
                    String tempSubtitle = "";
                    // With a map, the detailed fields come from it under the key "provience";
                    // without one, the address fills title and subtitle and the other fields are
                    // empty strings.
                    if(tempMap!=null){
                        // 获取存储的位置信息
                        tempTitle = (String) tempMap.get("title");
                        tempSubtitle = (String) tempMap.get("subtitle");

                        content.put("title",tempTitle);
                        content.put("subtitle",tempSubtitle);
                        content.put("country",(String)tempMap.get("country"));
                        content.put("provience",(String)tempMap.get("province"));
                        content.put("city",(String)tempMap.get("city"));
                        content.put("district",(String)tempMap.get("district"));
                        content.put("street",(String)tempMap.get("street"));
                        content.put("name",(String)tempMap.get("name"));
                    }else{
                        content.put("title",tempAddress);
                        content.put("subtitle",tempAddress);
                        content.put("country","");
                        content.put("provience","");
                        content.put("city","");
                        content.put("district","");
                        content.put("street","");
                        content.put("name","");
                    }

                    returnJsonData.put("content",content);
                    returnJsonData.put("result_code",true);
                    // The bridge reply goes first, then the same point is pushed to the top page
                    // as an event.
                    h5BridgeContext.sendBridgeResult(returnJsonData);

                    //回传日历地址位置信息
                    callBackToCalenderLocationInfo(tempLongitude,tempLatitude,tempAddress,tempTitle,tempSubtitle,tempMap);
                }
            }
        });

        //获取本地定位信息回传
        AmapActivity.setLocationInfoListener(new NativeLocationInfoListener() {
            @Override
            public void getNativeLocationInfo(AMapLocation tempAMapLocation) {
                if ("getNativeLocation".equalsIgnoreCase(h5Event.getAction())) {
                    // Skips the reply when the context or the location is null.
                    if(h5BridgeContext!=null&&tempAMapLocation!=null){
                        double longitude = tempAMapLocation.getLongitude();
                        double latitude = tempAMapLocation.getLatitude();
                        String country = tempAMapLocation.getCountry();
                        String provience = tempAMapLocation.getProvince();
                        String city = tempAMapLocation.getCity();
                        String district = tempAMapLocation.getDistrict();
                        String street = tempAMapLocation.getStreet();

                        float accuracy = tempAMapLocation.getAccuracy();

                        JSONObject returnJsonData = new JSONObject();
                        returnJsonData.put("msg","回传成功");

                        JSONObject content = new JSONObject();
                        content.put("longitude",longitude);
                        content.put("latitude",latitude);
                        content.put("country",country);
                        content.put("province",provience);
                        content.put("city",city);
                        content.put("district",district);
                        content.put("street",street);
                        content.put("horizontalAccuracy",accuracy);

                        returnJsonData.put("content",content);
                        returnJsonData.put("result_code",true);
                        h5BridgeContext.sendBridgeResult(returnJsonData);
                    }
                }

            }
        });
    }

    /**
     * 日历中回传位置信息
     * @param tempLongitude
     * @param tempLatitude
     * @param tempAddress
     * @param tempMap
     */
    private void callBackToCalenderLocationInfo(double tempLongitude,double tempLatitude,String tempAddress,String tempTitle,String tempSubtitle,Map<String,Object> tempMap){
        // Looks up the page on top of the container at the time of the call, which can differ from
        // the page that made the request.
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        // With no top page, nothing is sent.
        if (h5Page != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "回传成功");

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("longitude", tempLongitude);
            dataJSONObject.put("latitude", tempLatitude);

            // An empty or missing title or subtitle falls back to tempAddress.
            if (StringUtils.isNotEmpty(tempTitle)) {
                dataJSONObject.put("title",tempTitle);
            } else {
                dataJSONObject.put("title", tempAddress);
            }

            if (StringUtils.isNotEmpty(tempSubtitle)) {
                dataJSONObject.put("subtitle",tempSubtitle);
            } else {
                dataJSONObject.put("subtitle", tempAddress);
            }

            if (tempMap != null) {
                dataJSONObject.put("country",(String)tempMap.get("country"));
                dataJSONObject.put("provience",(String)tempMap.get("province"));
                dataJSONObject.put("city",(String)tempMap.get("city"));
                dataJSONObject.put("district",(String)tempMap.get("district"));
                dataJSONObject.put("street",(String)tempMap.get("street"));
                dataJSONObject.put("name",(String)tempMap.get("name"));
            } else {
                // Without a map, msg is replaced to say the point came from a map tap with no
                // location data, and the detail fields are left out.
                jsonObject.put("msg","地图点击，无定位信息");

            }

            jsonObject.put("content", dataJSONObject);
            jsonObject.put("result_code", true);
            // Sends an event named GDLocalCallback to the page, not a reply to a bridge call.
            h5Page.getBridge().sendDataWarpToWeb("GDLocalCallback", jsonObject, null);
        }
    }


    @Override
    public void onRelease() {

    }

    /**
     * Map feature flags that default to true; getGDLocal writes them and passes them on as intent
     * extras.
     */
    private boolean touchPOIEnabled = true;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean searchEnabled = true;
    private boolean toolBarIsShow = true;

    /**
     * 获取经纬度
     * @param tempAMapLocationInformation
     * @return
     */
    private AMapLocation convertByGson(String tempAMapLocationInformation){
        // Returns null when Gson throws on the text.
        AMapLocation amapLocation = null;
        try{
            Gson gson = new Gson();
            amapLocation=gson.fromJson(tempAMapLocationInformation,AMapLocation.class);
        }catch (Throwable e){}
        return amapLocation;
    }

    /**
     * Second parsing pass over the same text, reading fields by the short keys named below, each
     * mapped to the variable it fills.
     */
    private AMapLocation convertByJSON(String tempAMapLocationInformation){
        AMapLocation amapLocation = null;
        try{
            // If parsing throws, amapLocation is still null and null is returned.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(tempAMapLocationInformation);
            // Created empty so the fields can be set one by one; a failure after this line returns
            // a partly filled object.
            amapLocation = new AMapLocation("");
            double longitude = jsonObject.getDoubleValue("u");
            double latitude  = jsonObject.getDoubleValue("t");
            String country   = jsonObject.getString("k");
            String province  = jsonObject.getString("d");  //省
            String city      = jsonObject.getString("e");
            String district  = jsonObject.getString("f"); //区
            String street    = jsonObject.getString("m");
            String aoiName    = jsonObject.getString("w"); //详细位置 POI

            amapLocation.setLongitude(longitude);
            amapLocation.setLatitude(latitude);
            amapLocation.setProvince(province);
            amapLocation.setCountry(country);
            amapLocation.setCity(city);
            amapLocation.setDistrict(district);
            amapLocation.setStreet(street);
            // Accuracy is fixed at 0 because this pass reads no accuracy value.
            amapLocation.setAccuracy(0);
            amapLocation.setAoiName(aoiName);
        }catch (Throwable e){}
        return amapLocation;
    }


    /**
     * 跳转地图权限申请
     * @param h5BridgeContext
     */
    private void gotoCheckLocationPermission(final H5BridgeContext h5BridgeContext){

        // Checks the permission with only the first flag set, the same way as
        // startLocationUseHFLocationManager.
        PermissionUtils.hfCheckLocationPermission(h5BridgeContext.getActivity(), true, false, false, new CallbackListener() {
            @Override
            public void completeCallback(boolean flag, String error, Map content) {

                // Passes the flag through as permissionState in both cases; only the message
                // source differs.
                if (flag){
                    permissionResultNotifyToApplet(h5BridgeContext,flag,(String)content.get("msg"));
                } else {
                    permissionResultNotifyToApplet(h5BridgeContext,flag,error);
                }

            }
        });
    }

    /**
     * 跳转AMap页面获取经纬度
     * @param event
     * @param h5BridgeContext
     */
    private void jumpAMapActivity(final H5Event event,final H5BridgeContext h5BridgeContext){

        // Only once permission is granted does getGDLocal open the map.
        PermissionUtils.hfCheckLocationPermission(h5BridgeContext.getActivity(),true,true,true, new CallbackListener() {
            @Override
            public void completeCallback(boolean flag,String error,Map content) {
                if (flag){
                    getGDLocal(h5BridgeContext,event);
                } else {
                    // On denial the user sees a toast, and the page gets a permissionState false
                    // reply.
                    ToastUtil.show(h5BridgeContext.getActivity(),error, 2);
                    permissionResultNotifyToApplet(h5BridgeContext,flag,error);
                }
            }
        });
    }


    /**
     * Checks permission, starts one location request, parses the text it returns and always sends
     * a reply, whether or not a location was parsed.
     */
    private void startLocationUseHFLocationManager(final H5BridgeContext h5BridgeContext){
        Log.e("AMapExecutor","startLocationUseHFLocationManager:");

        PermissionUtils.hfCheckLocationPermission(h5BridgeContext.getActivity(), true, false, false, new CallbackListener() {
            @Override
            public void completeCallback(boolean flag,String error,Map content) {
                if (flag){
                    Log.e("AMapExecutor","completeCallback:true");
                    // Answers in backLocationMsg, whose success flag becomes result_code in the
                    // reply.
                    HFLocationManager.getInstance().startLocation(new LocationManagerListener() {
                        @Override
                        public void backLocationMsg(boolean success, String aMapLocationMsg, int errorCode, String error) {
                            AMapLocation amapLocation = null;
                            // An empty message leaves amapLocation null, so the reply has all
                            // fields as empty strings.
                            if(StringUtils.isNotEmpty(aMapLocationMsg)){
                                Log.e("getNativeLocation","获取的位置信息:"+aMapLocationMsg);

                                // Gson goes first; the key-based parse runs only when Gson yields
                                // null.
                                amapLocation = convertByGson(aMapLocationMsg);
                                if(amapLocation==null){
                                    amapLocation = convertByJSON(aMapLocationMsg);
                                }
                            }
                            // The error text is passed as both errorMsg and msg.
                            notifyToAppletLocation(amapLocation,h5BridgeContext,success,errorCode,error,error);
                        }
                    });
                }else {
                    Log.e("AMapExecutor","completeCallback:false");
                    ToastUtil.show(h5BridgeContext.getActivity(),error,2);
                    // A denial gets error_code 3001 with an empty content apart from the error
                    // object.
                    h5BridgeContext.sendBridgeResult(getReturnValue(false,null,3001,"没有定位权限",error));
                }
            }
        });
    }

    /**
     * Builds the common reply: for false, 3001, "x", "y" it gives result_code false, content
     * {error: {error_code 3001, error_msg "x"}} and msg "y"; for true the content is passed
     * through with no error object.
     */
    private  JSONObject getReturnValue(boolean resultCode,JSONObject jsonObject,int errorCode,String errorMsg,String msg){
        JSONObject returnJsonData = new JSONObject();
        // 获取返回结果
        returnJsonData.put("result_code", resultCode);

        // A null content is replaced with an empty object so an error can still be added to it.
        if (jsonObject==null){
            jsonObject = new JSONObject();
        }

        if(!resultCode){
            JSONObject error = new JSONObject();
            error.put("error_code",errorCode);
            error.put("error_msg",errorMsg);
            jsonObject.put("error",error);
        }

        returnJsonData.put("content",jsonObject);
        returnJsonData.put("msg",msg);

        return returnJsonData;
    }

    /**
     * 回传定位信息
     * @param amapLocation
     * @param bridgeContext
     * @param result
     * @param errorCode
     * @param errorMsg
     * @param msg
     */
    private void notifyToAppletLocation(AMapLocation amapLocation,H5BridgeContext bridgeContext,boolean result,int errorCode,String errorMsg,String msg){
        // Content fields are filled from the location, or set to empty strings when it is null.
        JSONObject jsonObject = new JSONObject();
        if(amapLocation!=null){
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            String country = amapLocation.getCountry();
            String provience = amapLocation.getProvince();
            String city = amapLocation.getCity();
            String district = amapLocation.getDistrict();
            String street = amapLocation.getStreet();

            float accuracy = amapLocation.getAccuracy();
            String name = amapLocation.getAoiName();

            // On failure with a parsed location, msg is rebuilt from the location's error code,
            // error info and location detail.
            if(!result){
                msg = "errorCode:"+amapLocation.getErrorCode()+"\n errorInfo:"
                        + amapLocation.getErrorInfo()
                        + "\n LocationDetail:" + amapLocation.getLocationDetail();
            }

            jsonObject.put("longitude",longitude);
            jsonObject.put("latitude",latitude);
            jsonObject.put("country",country);
            // Blanks province when it equals city, for example province "A" with city "A" gives
            // province "" and city "A"; a null province stays null.
            jsonObject.put("province",provience != null && provience.equals(city)?"":provience);
            jsonObject.put("city",city);
            jsonObject.put("district",district);
            jsonObject.put("street",street);
            jsonObject.put("horizontalAccuracy",accuracy);
            jsonObject.put("name",name);

            Log.e("getNativeLocation","获取的位置经度:"+longitude+"维度:"+latitude);
        }else{
            jsonObject.put("longitude","");
            jsonObject.put("latitude","");
            jsonObject.put("country","");
            jsonObject.put("province","");
            jsonObject.put("city","");
            jsonObject.put("district","");
            jsonObject.put("street","");
            jsonObject.put("horizontalAccuracy","");
            jsonObject.put("name","");
        }

        // Passes result, errorCode and errorMsg through to getReturnValue, so an error object is
        // added only on failure.
        bridgeContext.sendBridgeResult(getReturnValue(result,jsonObject,errorCode,errorMsg,msg));
    }
}
