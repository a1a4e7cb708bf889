/*
 * Wraps an AMap MapView so it can locate the user, keep a service circle around the last accepted
 * fix, let the user pick a POI inside that circle and report results through OnHFMapMsgListener.
 * openMapGetAddress must run first, because it stores the context, config and listener, creates
 * the map and registers this object for location, POI and camera callbacks. After that the SDK
 * drives everything: each location fix is compared with the position stored under "latLngValue" in
 * addressMapAfterLocation and may redraw the circle and trigger reverse geocoding. POI taps,
 * camera moves and resetCurrentAddress all measure against that same stored position, and the POI
 * marker decides whether later fixes geocode again.
 */
package com.galdarix.hfapp.manager.hfamap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.HFAMapManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图业务类，功能如下：
 * 1、定位并获取所在位置信息，回调；
 * 2、地图点击获取POI信息，回调；
 * 3、地图经纬度、坐标、区域范围绘制；
 *
 */
public class HFAMap implements AMap.OnMyLocationChangeListener,
                                AMap.OnMapClickListener,
                                AMap.OnPOIClickListener,
                                AMap.OnCameraChangeListener {
    /**
     * Null until initAMap fetches it from the MapView; the public drawing and camera methods
     * return early while it is null.
     */
    private AMap mAMap;

    /** 地图参数设置 */
    private HFAMapConfig mAMapConfig;

    /** 定位、POI点击回调接口 */
    private OnHFMapMsgListener mOnHFMapMsgListener;

    /** 地图画圈 */
    private Circle mCircle;

    /** 点击POI后的标志点 */
    private Marker mMarker;

    /** 保存定位后的信息 */
    private Map<String, Object> addressMapAfterLocation = new HashMap<String, Object>();

    /** 当前位置经度 */
    private double curLongitude;

    /** 当前位置纬度 */
    private double curLatitude;

    /** 当前位置的城市 */
    private String curCity;

    /**
     * Kept only so onPOIClick can build a PoiSearch.
     */
    private Context mContext;

    /** selected POI is outside the restricted region */
    public static final int OUT_OF_RANGE = 5002;
    /** occurred in the process of locating, and handle in relevant classes */
    public static final int LOCATION_ERROR = 5000;
    /** reverse geocoding failed, and handle in relevant classes */
    public static final int REOCODE_ERROR = 5001;

    /**
     * The instance does nothing useful until openMapGetAddress has supplied the config and
     * listener that every callback reads.
     */
    public HFAMap() {

    }

    /**
     * 打开地图、获取地理位置
     * @param ctx 上下文
     * @param aMapView 地图组件
     * @param config 定位等相关设置
     * @param bundle 地图组件的savedInstanceState
     * @param onHFMapMsgListener 定位、POI点击回调接口
     */
    public void openMapGetAddress(Context ctx,
                                  MapView aMapView,
                                  HFAMapConfig config,
                                  Bundle bundle,
                                  OnHFMapMsgListener onHFMapMsgListener) {
        // Config and listener are stored before settingAMap runs, because it reads the config and
        // hands this object to the map as a listener whose callbacks use both.
        mContext = ctx;
        mAMapConfig = config;
        mOnHFMapMsgListener = onHFMapMsgListener;
        initAMap(aMapView, bundle);
        settingAMap();
    }

    /**
     * The bundle is passed to MapView.onCreate on every call, but getMap is taken only while mAMap
     * is null, so later calls keep the first map.
     */
    public void initAMap(MapView aMapView, Bundle bundle) {
        // 获取地图控件引用
        aMapView.onCreate(bundle);
        // 初始化地图控制器对象
        if (mAMap == null) {
            mAMap = aMapView.getMap();
        }
    }

    /**
     * Reads mAMapConfig without a null check, so it relies on openMapGetAddress having set the
     * config.
     */
    public void settingAMap() {
        if (mAMap == null) return;

        boolean touchPOI = mAMapConfig.isTouchPOIEnabled();
        boolean zoomGes = mAMapConfig.isZoomEnabled();
        boolean scrollGes = mAMapConfig.isScrollEnabled();
        boolean rotateGes = mAMapConfig.isRotateEnabled();
        float zoom = mAMapConfig.getZoomLevel();

        //放大地图到配置的级别
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

        // 是否可点击Poi
        mAMap.setTouchPoiEnable(touchPOI);
        // 不显示默认地图定位按钮，因已有自定义按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 是否可缩放
        mAMap.getUiSettings().setZoomGesturesEnabled(zoomGes);
        // 是否可拖拽
        mAMap.getUiSettings().setScrollGesturesEnabled(scrollGes);
        // 不显示缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(rotateGes);
        mAMap.getUiSettings().setCompassEnabled(true);

        // 定位点变化监听
        mAMap.setOnMyLocationChangeListener(this);

        // 地图监听事件
        if (touchPOI) {
            mAMap.setOnMapClickListener(this);
        }
        // Registered whatever touchPOI is; only the plain map-click listener above depends on the
        // flag.
        mAMap.setOnPOIClickListener(this);
        mAMap.setOnCameraChangeListener(this);

        // 设置定位蓝点样式
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(5);
        mAMap.setMyLocationStyle(locationStyle);

        // 开始定位
        mAMap.setMyLocationEnabled(true);
    }

    /**
     * aMap.onMyLocationChangeListener的Override方法
     * 监听定位点发生变化，并且做相应的处理
     * 首次定位，移动地图到当前定位点，并且圈出服务范围
     * 之后的定位若在偏移范围之内，不做处理
     * 超出偏移范围时，保存该定位信息并重新画圈
     * @param location
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 获取当前经纬度
        curLongitude = location.getLongitude();
        // The current-position fields are overwritten before the validity check, so after a failed
        // fix the getters return that fix's values.
        curLatitude = location.getLatitude();
        // A fix with either coordinate exactly 0 counts as a failure and is reported as
        // LOCATION_ERROR without touching the stored position, circle or marker.
        if (curLatitude == 0 || curLongitude == 0) { //定位失败
            mOnHFMapMsgListener.onHFAMapError(LOCATION_ERROR, "地图上定位失败");
            return;
        }

        LatLng currentLng = new LatLng(curLatitude,curLongitude);
        // The map only ever holds the "latLngValue" key, so an empty map means no fix has been
        // accepted yet; only that first fix moves the camera.
        if (addressMapAfterLocation.size() == 0) {
            // 隐藏回到定位点按钮
            mOnHFMapMsgListener.showResetLocationBtn(false);
            // 首次肯定会为0
            addressMapAfterLocation.put("latLngValue", currentLng);
            // 移动摄像头
            moveAMapCamera(curLongitude, curLatitude, mAMapConfig.getZoomLevel());
        } else {
            LatLng lastLng = (LatLng) addressMapAfterLocation.get("latLngValue");
            // 计算距离上次的位置,是否超出偏移范围
            float between = HFAMapManager.getInstance().calculateDistance(lastLng, currentLng);
            // With the default offset of 20, a fix 15 from the stored one returns here with
            // nothing redrawn or geocoded, while one 25 away replaces the stored position and goes
            // on.
            if (between < mAMapConfig.getOffsetDistance()) { //小于偏移范围，直接返回
                return;
            }
            // 存储当前的经纬度
            addressMapAfterLocation.put("latLngValue", currentLng);
        }
        // 清除上次的圈
        removeCircle();
        // 以该点为中心点画圈，作为移动的服务范围
        double radius = mAMapConfig.getRadius();
        // A radius of 0 or less leaves no circle, though the previous one was already removed
        // above.
        if (radius > 0) {
            drawCircleBound(curLongitude, curLatitude, radius);
        }
        // 点击POI之后已有标志点，不再获取地址
        if (mMarker == null) {
            // 根据经纬度 --获取地址详细信息
            HFAMapManager.getInstance().geocodingUseAMapAPI(curLongitude, curLatitude, new CallbackListener() {
                @Override
                public void completeCallback(boolean flag, String errCode, Map addressmap) {
                    // On success the callback reads the "regeocode" entry here and the
                    // "regeocodeQuery" entry in getDistanceAfterLocation; curCity is updated only
                    // on this path.
                    if (flag) {
                        //addressMap中包含当前位置的经纬度，及坐标系
                        RegeocodeAddress raddress = (RegeocodeAddress) addressmap.get("regeocode");
                        //获取当前定位的城市
                        curCity = raddress.getCity();
                        Map<String, Object> value = new HashMap<String, Object>();
                        //计算定位点和标志点之间的距离并返回
                        float distance = getDistanceAfterLocation(addressmap);
                        value.put("distance", distance);
                        value.put("addressvalue", addressmap);
                        mOnHFMapMsgListener.onHFAMapSuccess(value);
                    } else {
                        mOnHFMapMsgListener.onHFAMapError(REOCODE_ERROR, "逆地理编码失败");
                    }
                }
            });
        }
    }

    /**
     * 根据逆地理编码返回的首个POI和定位点，计算两者之间的距离
     * @param addressMap 逆地理编码信息，包含地址全称和经纬度
     * @return 定位点和首个POI之间的距离
     */
    private float getDistanceAfterLocation(Map addressMap) {
        RegeocodeAddress raddress = (RegeocodeAddress) addressMap.get("regeocode");
        RegeocodeQuery rquery = (RegeocodeQuery) addressMap.get("regeocodeQuery");
        // 当前位置经纬度
        double ctLng = rquery.getPoint().getLongitude();
        double ctLat = rquery.getPoint().getLatitude();
        // 逆地理编码返回的POI列表
        List<PoiItem> mlist = raddress.getPois();
        // A null or empty POI list returns 0, so a distance of 0 can also mean the result had no
        // POI; the start point is the stored fix, not the query point.
        if (mlist != null && mlist.size() > 0) {
            LatLng startLng = (LatLng) addressMapAfterLocation.get("latLngValue");
            PoiItem pitem = mlist.get(0);
            LatLonPoint lp = pitem.getLatLonPoint();
            LatLng endLng = new LatLng(lp.getLatitude(), lp.getLongitude());
            // 距离
            return HFAMapManager.getInstance().calculateDistance(startLng, endLng);
        } else {
            return 0f;
        }
    }

    /**
     * Registered only when touch POI is enabled; taps on empty map areas produce no callback.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * 点击POI时触发，设置移动的范围，移动范围之内则可以点击，否则不接收变化
     * 当点击的POI不在service范围内，直接返回，不移动，不重新设置值
     *
     * @param poi
     */
    @Override
    public void onPOIClick(Poi poi) {
        // The tapped Poi is used only for its id; the full PoiItem with coordinates arrives later
        // in onPoiItemSearched.
        Log.e("onPOIClick", "onPOIClick" + poi.toString());
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(mContext, null);
        } catch (AMapException e) {
            // A failure to create the search object is rethrown unchecked and propagates out of
            // the SDK's click callback.
            throw new RuntimeException(e);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
                Log.e("onPOIClick", "onPoiItemSearched");
                // A null item ends the lookup silently; the listener gets neither a click message
                // nor an error.
                if (poiItem != null) {
                    Log.e("onPOIClick", "onPoiItemSearched" + poiItem.toString());
                    LatLonPoint lp = poiItem.getLatLonPoint();
                    // 点击的POI的经纬度
                    double aMapLogitude = lp.getLongitude();
                    double aMapLatitude = lp.getLatitude();

                    LatLng startLng = (LatLng) addressMapAfterLocation.get("latLngValue");
                    LatLng endLng = new LatLng(aMapLatitude, aMapLogitude);
                    // 距离
                    float distance = HFAMapManager.getInstance().calculateDistance(startLng, endLng);
                    // With a radius of 500, a POI 620 from the stored fix is rejected with
                    // OUT_OF_RANGE and the marker and camera stay as they were; with a radius of 0
                    // every POI is accepted.
                    if (mAMapConfig.getRadius() > 0 &&
                            distance > mAMapConfig.getRadius()) { //设置了服务范围，超出所设范围
                        mOnHFMapMsgListener.onHFAMapError(OUT_OF_RANGE, "已选位置超出范围，请移动位置重新选择。");
                    } else {
                        // 画点
                        drawMarker(aMapLogitude, aMapLatitude);
                        // 移到当前位置
                        moveAMapCamera(aMapLogitude, aMapLatitude, mAMap.getCameraPosition().zoom);

                        // The distance reported for a click is measured from the stored fix to the
                        // POI.
                        Map<String, Object> value = new HashMap<String, Object>();
                        value.put("distance", distance);
                        value.put("clickPoiValue", poiItem);
                        mOnHFMapMsgListener.onHFAMapClickMsg(value);
                    }
                }
            }
        });
        poiSearch.searchPOIIdAsyn(poi.getPoiId());
    }

    /*
     * 移动地图到当前定位位置
     */
    public void resetCurrentAddress(){
        // Does nothing before the first accepted fix, because no stored position exists yet.
        if(!(addressMapAfterLocation.isEmpty())){
            LatLng curLoca = (LatLng) addressMapAfterLocation.get("latLngValue");
            double logitude = curLoca.longitude;
            double latitude = curLoca.latitude;
            // Removing the marker after the move also lets later location fixes reverse-geocode
            // again, since onMyLocationChange checks mMarker for null.
            moveAMapCamera(logitude, latitude, mAMap.getCameraPosition().zoom);
            // 清除标志点
            removeMarker();
            //移动到当前点之后，调用逆地理编码函数
            HFAMapManager.getInstance().geocodingUseAMapAPI(logitude, latitude, new CallbackListener() {
                @Override
                public void completeCallback(boolean flag, String errorCode, Map addressmap) {
                    if (flag) {
                        //addressMap中包含当前位置的经纬度，及坐标系
                        Map<String, Object> value = new HashMap<String, Object>();
                        //计算定位点和标志点之间的距离并返回
                        float distance = getDistanceAfterLocation(addressmap);
                        value.put("distance", distance);
                        value.put("addressvalue", addressmap);
                        // Unlike the geocoding in onMyLocationChange, this path does not update
                        // curCity.
                        mOnHFMapMsgListener.onHFAMapSuccess(value);
                    } else {
                        mOnHFMapMsgListener.onHFAMapError(REOCODE_ERROR, "逆地理编码失败");
                    }
                }
            });
        }
    }

    /**
     * 移动地图可视区域到指定经纬度
     * @param logitude 经度
     * @param latitude 纬度
     * @param zoomLevel 缩放级别
     */
    public void moveAMapCamera(double logitude, double latitude, float zoomLevel) {
        if (mAMap == null) return;

        // Parameters arrive as longitude then latitude but LatLng takes latitude first; the zero
        // tilt and bearing also undo any rotation the user applied.
        LatLng changlng = new LatLng(latitude, logitude);
        //移动摄像头
        mAMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(changlng, zoomLevel, 0, 0)));

    }

    /**
     *
     * @param logitude 圆心经度
     * @param latitude 圆心纬度
     * @param radius 圆半径
     */
    public void drawCircleBound(double logitude, double latitude, double radius) {
        // The previous circle is removed just before adding, so mCircle tracks the only circle
        // this class draws.
        if (mAMap == null) return;

        LatLng circleL = new LatLng(latitude, logitude);
        // 设置圆圈属性
        CircleOptions circleMarker = new CircleOptions();
        // 设置圆心
        circleMarker.center(circleL);
        // 设置半径
        circleMarker.radius(radius);
        // 设置圆的填充颜色
        circleMarker.fillColor(0x14165ff6);
        // 设置圆圈边框的颜色
        circleMarker.strokeColor(0xff165ff6);
        // 设置圆圈边框的宽度
        circleMarker.strokeWidth(5);
        // 画圈之前清除之前的圈
        removeCircle();
        // 设置圆圈
        mCircle = mAMap.addCircle(circleMarker);
    }

    /**
     * Safe to call before any circle exists; it then does nothing.
     */
    public void removeCircle() {
        if (mCircle != null) {
            mCircle.remove();
        }
    }

    /**
     *
     * @param logitude 标志点经度
     * @param latitude 标志点纬度
     */
    public void drawMarker(double logitude, double latitude) {
        // At most one marker is kept, because any earlier marker is removed before the new one is
        // added.
        if (mAMap == null) return;

        removeMarker();
        LatLng markLng = new LatLng(latitude, logitude);
        mMarker = mAMap.addMarker(new MarkerOptions().position(markLng)
                .icon(BitmapDescriptorFactory.defaultMarker(0.0f))
                .draggable(false));
    }

    /**
     * Nulling the field, not just removing the overlay, is what re-enables geocoding in
     * onMyLocationChange.
     */
    public void removeMarker() {
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }    
    }

    /**
     * 清除整个地图
     */
    public void clearAMap() {
        if (mAMap == null) return;

        mAMap.clear();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图移动之后，触发该事件，判断是否超出偏移范围，若是超出，ui界面出现按钮，
     * 点击按钮，移动地图到当前定位点
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The test is strictly greater: with an offset of 20, a target 30 away shows the button
        // and one exactly 20 away hides it, whereas onMyLocationChange accepts a fix at exactly
        // 20.
        LatLng lastPoint = (LatLng) addressMapAfterLocation.get("latLngValue");
        float between = HFAMapManager.getInstance().calculateDistance(lastPoint, cameraPosition.target);
        if (between > mAMapConfig.getOffsetDistance()) {
            mOnHFMapMsgListener.showResetLocationBtn(true);
        } else {
            mOnHFMapMsgListener.showResetLocationBtn(false);
        }
    }

    /**
     * 获取当前定位位置后的经度
     * @return
     */
    public double getCurLongitude() {
        // Returns 0 until the first location callback.
        return curLongitude;
    }

    /**
     * 获取当前定位位置后的纬度
     * @return
     */
    public double getCurLatitude() {
        return curLatitude;
    }

    /**
     * 获取当前定位位置的城市
     * @return
     */
    public String getCurCity() {
        return curCity;
    }
}
