package com.galdarix.hfapp.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Double-checked locking. The volatile field makes sure other threads see a fully built instance.
 */
public class HFAMapManager {
    public static volatile HFAMapManager instance;

    public static HFAMapManager getInstance() {
        if (instance == null) {
            synchronized (HFAMapManager.class) {
                if (instance == null) {
                    instance = new HFAMapManager();
                }
            }
        }
        return instance;
    }


    /*
     * 使用高德Api进行地理逆编码
     * */

    public void geocodingUseAMapAPI(double longitude, double latitude, CallbackListener callbackListener) {
        // If the search object cannot be created, an unchecked RuntimeException reaches the caller
        // and the callback never fires.
        GeocodeSearch geocoderSearch = null;
        // the search SDK refuses to build GeocodeSearch without the privacy flags, as for the POI searches
        ServiceSettings.updatePrivacyShow(Application10.getAppContext(), true, true);
        ServiceSettings.updatePrivacyAgree(Application10.getAppContext(), true);
        try {
            geocoderSearch = new GeocodeSearch(Application10.getAppContext());
        } catch (AMapException e) {
            throw new RuntimeException(e);

        }
//设置回调函数
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            //逆地址编码返回结果onRegeocodeSearched(RegeocodeResult result, int rCode)
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {//rCode返回码，1000表示成功
                boolean isSuccess = false;
                String errorInfo = "获取位置信息失败";
                //创建Map用于反馈地址信息
                Map content = new HashMap();
                // Success needs both code 1000 and a non-null result. Otherwise the callback gets
                // false, the default message and an empty map.
                if (resultCode == 1000 && regeocodeResult != null) {
                    isSuccess = true;
                    errorInfo = "高德逆地理编码成功";
                    //regeocodeResult.getRegeocodeAddress()返回RegeocodeAddress
                    content.put("regeocode", regeocodeResult.getRegeocodeAddress());
                    content.put("regeocodeQuery", regeocodeResult.getRegeocodeQuery());
                }
                callbackListener.completeCallback(isSuccess, errorInfo, content);
            }
            //地址编码返回的结果onGeocodeSearched(GeocodeResult result, int rCode)
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
            }
        });
        //使用经纬度定位
        // LatLonPoint takes latitude first, while this method takes longitude first.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // The search radius is 200 meters. "autonavi" means the coordinates are read in AMap's own
        // system, not raw GPS.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        // "all" asks the service to return POIs too. createAddressMap uses the first of them as
        // the title.
        regeocodeQuery.setExtensions("all");
        geocoderSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * POI搜索（根据关键词进行POI搜索）
     * 初始化一个POI搜索请求对象PoiSearchV2.Query PoiSearchV2.Query.
     * 初始化PoiSearchV2对象,通过PoiSearchV2对象调用searchPOIAsyn()方法发送请求
     *
     * @param mContext
     * @param keywords
     * @param type
     * @param region
     * @param isCityLimit
     * @param pageSize
     * @param pageNum
     */
    public void searchPoisUseKeyWords(Context mContext, String keywords, String type, String region, boolean isCityLimit, int pageSize, int pageNum, CallbackListener callbackListener) {
        //高德地图隐私政策合规
        ServiceSettings.updatePrivacyShow(mContext, true, true);
        // Both privacy flags are set before PoiSearchV2 is built, because the SDK refuses to
        // search without them.
        ServiceSettings.updatePrivacyAgree(mContext, true);

        PoiSearchV2.Query query;
        //构造 PoiSearchV2.Query 对象，详细介绍请参见搜索功能指南文档的POI 关键字/周边搜索相关内容
        query = new PoiSearchV2.Query(keywords, type, region);
        query.setCityLimit(isCityLimit);
        // Page number and size go to the SDK unchecked.
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
//构造 PoiSearchV2 对象，并设置好监听回调，然后调用searchPOIAsyn()方法发送请求
        PoiSearchV2 poiSearch;
        try {
            poiSearch = new PoiSearchV2(mContext, query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResultV2 poiResultV2, int rCode) {
                boolean isSuccess = false;
                String errorInfo = null;
                JSONArray jsonArray = null;
                JSONObject content = null;
                // On code 1000, getPois() is used without a null check. On failure, content stays
                // null and only errorInfo is set.
                if (rCode == 1000) {
                    isSuccess = true;
// 解析成功，poiResultV2非空，可以得到返回的POI 数据
                    jsonArray = (JSONArray) JSONObject.toJSON(poiResultV2.getPois());
                    content = new JSONObject();
                    content.put("poisFromAMap", jsonArray);
                } else {
// 返回失败，可根据错误码（rCode 参数的值）定位失败原因
                    errorInfo = "搜索POI失败";
                }
                callbackListener.completeCallback(isSuccess, errorInfo, content);
            }

            @Override
            public void onPoiItemSearched(PoiItemV2 poiItemV2, int rCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /*
     * 根据中心点、半径来设置周边搜索范围(周边搜索)
     * 初始化一个POI搜索请求对象PoiSearchV2.Query PoiSearchV2.Query.
     * 设置搜索区域，构造 SearchBound 对象，调用 PoiSearchV2.setBound() 方法。
     * 初始化PoiSearchV2对象,通过PoiSearchV2对象调用searchPOIAsyn()方法发送请求。
     * */
    public void searchPoisUseBound(Context mContext, double longitude, double latitude, int searchRadius, String sortrule, String keywords, String type, String region, boolean isCityLimit, int pageSize, int pageNum, CallbackListener callbackListener) {
        //高德地图隐私政策合规
        ServiceSettings.updatePrivacyShow(mContext, true, true);
        ServiceSettings.updatePrivacyAgree(mContext, true);

        PoiSearchV2.Query query;
        //构造 PoiSearchV2.Query 对象，详细介绍请参见搜索功能指南文档的POI 关键字/周边搜索相关内容
        query = new PoiSearchV2.Query(keywords, type, region);
        query.setCityLimit(isCityLimit);
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
        // Only the exact value "distance" turns on distance sorting. Any other value keeps the
        // default order.
        if (StringUtils.isNotEmpty(sortrule)) {
            if (sortrule.equals("distance")) {
                query.setDistanceSort(true);
            }
        }
        //构造 PoiSearchV2 对象，并设置好监听回调，然后调用searchPOIAsyn()方法发送请求
        PoiSearchV2 poiSearch;
        try {
            poiSearch = new PoiSearchV2(mContext, query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //设置搜索区域，定义中心点
        LatLonPoint latLonTypePoint = new LatLonPoint(latitude, longitude);
        // The bound is a circle of searchRadius meters around the given point.
        poiSearch.setBound(new PoiSearchV2.SearchBound(latLonTypePoint, searchRadius));
        poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResultV2 poiResultV2, int rCode) {
                boolean isSuccess = false;
                String errorInfo = null;
                JSONArray jsonArray = null;
                JSONObject content = null;
                if (rCode == 1000) {
                    isSuccess = true;
// 解析成功，poiResultV2非空，可以得到返回的POI 数据
                    jsonArray = (JSONArray) JSONObject.toJSON(poiResultV2.getPois());
                    content = new JSONObject();
                    content.put("poisFromAMap", jsonArray);
                } else {
// 返回失败，可根据错误码（rCode 参数的值）定位失败原因
                    errorInfo = "周边搜索POI失败";
                }
                callbackListener.completeCallback(isSuccess, errorInfo, content);
            }

            @Override
            public void onPoiItemSearched(PoiItemV2 poiItemV2, int rCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    //两点之间的距离 使用高德Api计算距离
    public float calculateDistance(LatLng latOne, LatLng latTwo) {
        // Straight-line distance in meters, ignoring roads.
        return AMapUtils.calculateLineDistance(latOne, latTwo);
    }
    /*
     * --------------------定位辅助方法处理区域--------------------------------------
     * */

    //高德Api创建地址信息map
    public Map<String, Object> createAddressMap(Map content) {
        //地址信息对象
        RegeocodeAddress regeocodeAddress = (RegeocodeAddress) content.get("regeocode");
        //逆编码查询信息
        RegeocodeQuery regeocodeQuery = (RegeocodeQuery) content.get("regeocodeQuery");

        // Only for the map from a successful reverse-geocode. With the empty failure map both
        // casts give null and this line throws.
        double longitude = regeocodeQuery.getPoint().getLongitude();
        double latitude = regeocodeQuery.getPoint().getLatitude();

        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
        String street = streetNumber.getStreet();
        String number = streetNumber.getNumber();
        String province = regeocodeAddress.getProvince();
        String country = regeocodeAddress.getCountry();//国家名称，中国
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        String formAddress = regeocodeAddress.getFormatAddress();
        String subTitle = "";
        //兴趣点
        List<PoiItem> poiItems = regeocodeAddress.getPois();
        // The first POI, if any, replaces the formatted address as title and name. Its snippet
        // becomes the subtitle fallback.
        if (poiItems != null && poiItems.size() > 0) {
            //第一条POI
            PoiItem poiItem = poiItems.get(0);
            String poiItemTitle = poiItem.getTitle(); //POI名称
            formAddress = poiItemTitle;
            String poiItemSnippet = poiItem.getSnippet();  //POI地址
            subTitle = poiItemSnippet;
        }

        Map<String, Object> addressMap = new HashMap<>();
        addressMap.put("title", formAddress); //标题
        // Street and number are joined with no separator, e.g. "Main Rd" + "12" gives "Main Rd12".
        // The POI snippet is used only when the street is empty.
        if (StringUtils.isNotEmpty(street)) {
            addressMap.put("subtitle", street + number); //副标题
        } else {
            addressMap.put("subtitle", subTitle); //副标题
        }

        addressMap.put("country", country); //国家
        addressMap.put("province", province); //省份
        addressMap.put("city", city); //城市
        addressMap.put("district", district); //区县
        addressMap.put("street", street); //街道
        addressMap.put("name", formAddress); //地址

        addressMap.put("longitude", longitude); //经度
        addressMap.put("latitude", latitude);  //纬度

        return addressMap;
    }

    //地图点击兴趣点地址信息map处理
    public Map<String, Object> createAddressMapAfterClickPoi(Map content) {
        //点击的PoiValue
        PoiItem clickPoiValue = (PoiItem) content.get("clickPoiValue");
        // content must hold a PoiItem under "clickPoiValue", or this throws.
        String subTitle = clickPoiValue.getSnippet();  //POI地址

        Map<String, Object> addressMap = new HashMap<>();
        addressMap.put("title", clickPoiValue.getTitle()); //标题
        addressMap.put("subtitle", subTitle); //副标题

        // Country is fixed here instead of coming from the POI.
        addressMap.put("country", "中国"); //国家
        addressMap.put("province", clickPoiValue.getProvinceName()); //省份
        addressMap.put("city", clickPoiValue.getCityName()); //城市
        addressMap.put("district", clickPoiValue.getAdName()); //区县
        // The POI snippet stands in for the street.
        addressMap.put("street", subTitle); //街道
        addressMap.put("name", clickPoiValue.getTitle()); //地址

        // Longitude and latitude come from the POI's own point, not from where the map was tapped.
        addressMap.put("longitude", clickPoiValue.getLatLonPoint().getLongitude()); //经度
        addressMap.put("latitude", clickPoiValue.getLatLonPoint().getLatitude());  //纬度

        return addressMap;
    }
}
