/*
 * Shows a walking route from the caller-supplied current position to a destination on an AMap map
 * view, and can hand the destination to the external AMap app for navigation. init finds the views
 * and creates the map view. initView reads coordinates and labels from the launching Intent,
 * places start and end markers, and fires an asynchronous walk query. onWalkRouteSearched then
 * draws the first returned path and fills in the distance, or hides the distance views on the
 * 3000–3003 codes. The activity's onResume, onPause, onSaveInstanceState and onDestroy are each
 * forwarded to the map view.
 */
package com.galdarix.hfapp.activity.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;

public class AmapPathActivity extends BaseMvpActivity<HomeModel> implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    //声明自定义的标题布局
    private LinearLayout commonalityTitleBackLl;
    private TextView commonalityTitleTitleTv;
    private TextView map_path_distance_tv;
    private TextView map_path_site_tv;
    private View map_path_view;
    private TextView map_path_location_tv;
    private RelativeLayout map_path_rl;

    private MapView mapview;//地图定义
    private AMap aMap;
    private RouteSearch mRouteSearch;
    /**
     * Current position from the extras "now_mLang" and "now_mLat". The "Lang" fields hold
     * longitude and the "Lat" fields latitude.
     */
    private double now_mLang;
    private double now_mLat;

    private double mLang;
    private double mLat;
    /**
     * Destination name and address shown in the two labels; mAddr is also sent to the navigation
     * app as the destination name.
     */
    private String mSite;
    private String mAddr;
    // 起点 终点坐标
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    /**
     * Last successful walk result; it is assigned only in onWalkRouteSearched and read there to
     * take its first path.
     */
    private WalkRouteResult mWalkRouteResult;
    /**
     * Selector compared in searchRouteResult; it is the only route type this class queries.
     */
    private final int ROUTE_TYPE_WALK = 3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap_path;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //控件初始化
        commonalityTitleBackLl = findViewById(R.id.commonality_title_back_ll);
        commonalityTitleTitleTv = findViewById(R.id.commonality_title_title_tv);
        map_path_rl = findViewById(R.id.map_path_rl);
        map_path_site_tv = findViewById(R.id.map_path_site_tv);
        map_path_distance_tv = findViewById(R.id.map_path_distance_tv);
        map_path_view = findViewById(R.id.map_path_view);
        map_path_location_tv = findViewById(R.id.map_path_location_tv);
        //地图
        mapview = findViewById(R.id.mapview_path);
        // The MapView must receive onCreate with the saved state before initView calls getMap on
        // it.
        mapview.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Extras missing from the Intent default to 1.0, so a launch without coordinates uses the
        // point (1.0, 1.0) for markers and the route query.
        now_mLang = intent.getDoubleExtra("now_mLang", 1.0);
        now_mLat = intent.getDoubleExtra("now_mLat", 1.0);
        mLang = intent.getDoubleExtra("mLang", 1.0);
        mLat = intent.getDoubleExtra("mLat", 1.0);
        mSite = intent.getStringExtra("mSite");
        mAddr = intent.getStringExtra("mAddr");
        map_path_site_tv.setText(mSite);
        map_path_location_tv.setText(mAddr);


        commonalityTitleTitleTv.setText("路线");
        commonalityTitleBackLl.setOnClickListener(this);
        map_path_rl.setOnClickListener(this);

        // getMap is fetched only once; the listener registration and marker calls below need aMap
        // to be non-null.
        if (aMap == null) {
            aMap = mapview.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        registerListener();
        try {
            // The checked AMapException is rethrown unchecked, so a failure to build the route
            // search propagates out of initView.
            mRouteSearch = new RouteSearch(this);
        } catch (AMapException e) {
            throw new RuntimeException(e);
        }
        mRouteSearch.setRouteSearchListener(this);

        // Markers are placed first because that is where mStartPoint and mEndPoint get set;
        // searchRouteResult returns early with a toast if either is still null.
        setfromandtoMarker(now_mLang, now_mLat, mLang, mLat);
        searchRouteResult(ROUTE_TYPE_WALK, 0);


    }

    @Override
    public void initData() {

    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.map_path_rl:
                // Navigation goes to the external app only when its package is found; otherwise a
                // toast is shown and nothing is launched.
                if (isAppInstalled(this, "com.autonavi.minimap")) {
                    initNavigation();
                } else {
                    ToastUtil.show(this, "未安装高德地图", 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        hideLoadingDialog();
        // clear() removes every overlay, including the start and end markers added by
        // setfromandtoMarker, so after this callback the map shows only what this method adds
        // back.
        aMap.clear();// 清理地图上的所有覆盖物
        // Only code 1000 with a non-empty path list draws a route. The four codes 3000–3003 share
        // one message and hide map_path_distance_tv and map_path_view, and any other code leaves
        // the cleared map with no toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    // Only the first path is drawn, and the overlay uses the result's own start
                    // and target positions rather than the fields set earlier.
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();

                    // The float distance is truncated before AMapUtil formats it for the label;
                    // for example, 1234.7 becomes 1234.
                    int distance = (int) walkPath.getDistance();
                    map_path_distance_tv.setText("距离我" + AMapUtil.getFriendlyLength(distance));


                } else {
                    ToastUtil.show(this, "对不起，没有搜索到相关数据！", 2);
                }

            } else {
                ToastUtil.show(this, "对不起，没有搜索到相关数据！", 2);
            }
        } else if (errorCode == 3000) {
            map_path_distance_tv.setVisibility(View.GONE);
            map_path_view.setVisibility(View.GONE);
            ToastUtil.show(this, "当前位置距离终点较远,无法获取路线", 2);
        } else if (errorCode == 3002) {
            map_path_distance_tv.setVisibility(View.GONE);
            map_path_view.setVisibility(View.GONE);
            ToastUtil.show(this, "当前位置距离终点较远,无法获取路线", 2);
        } else if (errorCode == 3001) {
            map_path_distance_tv.setVisibility(View.GONE);
            map_path_view.setVisibility(View.GONE);
            ToastUtil.show(this, "当前位置距离终点较远,无法获取路线", 2);
        } else if (errorCode == 3003) {
            map_path_distance_tv.setVisibility(View.GONE);
            map_path_view.setVisibility(View.GONE);
            ToastUtil.show(this, "当前位置距离终点较远,无法获取路线", 2);
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    /**
     * LatLonPoint takes latitude first, so the longitude-first arguments are swapped here. For
     * example, (120.1, 30.2, ...) gives a start point with latitude 30.2 and longitude 120.1.
     */
    private void setfromandtoMarker(double nowLang, double nowLat, double mLang, double mLat) {
        mStartPoint = new LatLonPoint(nowLat, nowLang);
        mEndPoint = new LatLonPoint(mLat, mLang);
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)));
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)));
    }

    /**
     * Only ROUTE_TYPE_WALK starts a query, and onWalkRouteSearched hides the loading dialog shown
     * here. A null start or end point returns before the dialog appears.
     */
    public void searchRouteResult(int routeType, int mode) {
        if (mStartPoint == null) {
            ToastUtil.show(this, "定位中，稍后再试...", 2);
            return;
        }
        if (mEndPoint == null) {
            ToastUtil.show(this, "终点未设置", 2);
            return;
        }
        showLoadingDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                    fromAndTo, mode);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    /**
     * Each of the map callbacks registered here is empty or returns false or null, so marker
     * clicks and info windows keep the map's default behaviour.
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }


    private void initNavigation() {
        // The URI carries the destination latitude, longitude and the URL-encoded address, with
        // dev and t fixed at 0. setPackage makes the Intent resolve only to the package checked
        // for in onClick.
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=amap");
        stringBuffer.append("&dlat=").append(mLat);
        stringBuffer.append("&dlon=").append(mLang);
        stringBuffer.append("&dname=").append(Uri.encode(mAddr));
        stringBuffer.append("&dev=" + 0);
        stringBuffer.append("&t=" + 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * turned into false; no other exception is caught.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The base class's MVP callbacks are left empty because this screen makes no model requests.
     */
    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }
}
