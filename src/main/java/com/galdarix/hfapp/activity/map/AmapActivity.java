/*
 * Shows an AMap map for choosing an address and hands the chosen place back to a caller. init
 * reads flags and a radius from the launching Intent into an HFAMapConfig and opens the map
 * through HFAMap, passing this activity as the listener. Each located point, tapped point or
 * search result replaces addressValueUseBack and refreshes the labels. The confirm button checks
 * the radius limit, passes that map to the static listener, uploads a location log and finishes.
 * The MapView gets every lifecycle call it needs from the matching activity callback.
 */
package com.galdarix.hfapp.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.ServiceSettings;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.js.amap.NativeLocationInfoListener;
import com.galdarix.hfapp.manager.HFAMapManager;
import com.galdarix.hfapp.manager.hfamap.HFAMap;
import com.galdarix.hfapp.manager.hfamap.HFAMapConfig;
import com.galdarix.hfapp.manager.hfamap.OnHFMapMsgListener;
import com.galdarix.hfapp.manager.hflocationmanager.HFLocationManager;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：高德地图
 */

public class AmapActivity extends BaseMvpActivity<HomeModel> implements View.OnClickListener, OnHFMapMsgListener {
    private LinearLayout commonalityTitleBackLl;
    private TextView commonalityTitleTitleTv;
    private ImageView ivResetLocation;
    private TextView tvPoiName;
    private TextView tvDistance;
    private TextView map_location_tv;
    private TextView map_notarize_location_tv;//确定位置
    private TextView map_path_tv;//路径规划
    private MapView mAMapview;
    private HFAMap mHfaMap;
    private View view1;
    private RelativeLayout map_rl1;//搜索界面
    private RelativeLayout map_rl2;//选点界面
    private String mAddr;//地址
    /**
     * These defaults are overwritten from Intent extras in init, and initView reads searchEnabled
     * and toolBarIsShow to pick which panels show, so init has to have run by then.
     */
    private boolean searchEnabled = true;
    private boolean toolBarIsShow = true;
    private boolean rotateEnabled = true;
    /**
     * The listener is static so a caller can register it before this activity starts. It persists
     * across instances until it is replaced.
     */
    private static AmapActivity.setNotarizeLocationClickListener setNotarizeLocationClickListener;
    private static NativeLocationInfoListener locationInfoListener;
    /**
     * Holds the currently selected address (title, subtitle, longitude, latitude, name and, after
     * a search, distance). The map callbacks replace it whole, while a search result clears and
     * refills it.
     */
    private Map<String,Object> addressValueUseBack = new HashMap<>();

    private HFAMapConfig hfaMapConfig;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The AMap search services need the privacy show and agree flags set before they are used,
        // so both calls come before the map is opened.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        commonalityTitleBackLl = findViewById(R.id.commonality_title_back_ll);
        commonalityTitleTitleTv = findViewById(R.id.commonality_title_title_tv);
        ivResetLocation = findViewById(R.id.map_location_iv);
        map_rl1 = findViewById(R.id.map_rl1);
        map_rl2 = findViewById(R.id.map_rl2);
        tvPoiName = findViewById(R.id.map_now_location_tv);
        tvDistance = findViewById(R.id.map_distance_tv);
        view1 = findViewById(R.id.map_view1);
        map_location_tv = findViewById(R.id.map_location_tv);
        map_notarize_location_tv = findViewById(R.id.map_notarize_location_tv);
        map_path_tv = findViewById(R.id.map_path_tv);
        mAMapview = findViewById(R.id.mapview);
        mHfaMap = new HFAMap();

        hfaMapConfig = new HFAMapConfig();
        //处理进入此地图的传参
        Intent intent = getIntent();
        // Each missing boolean extra defaults to true, so a plain launch gives a fully interactive
        // map.
        boolean touchPOIEnabled = intent.getBooleanExtra("touchPOIEnabled", true);
        boolean zoomEnabled = intent.getBooleanExtra("zoomEnabled", true);
        boolean scrollEnabled = intent.getBooleanExtra("scrollEnabled", true);
        searchEnabled= intent.getBooleanExtra("searchEnabled", true);
        toolBarIsShow= intent.getBooleanExtra("toolBarIsShow", true);
        rotateEnabled= intent.getBooleanExtra("rotateEnabled", true);
        // A radius of 0 means no range limit. Both the search click and the confirm click skip
        // their range checks when the radius is 0.
        double radius = intent.getDoubleExtra("radius", 0);
        hfaMapConfig.setRadius(radius);
        hfaMapConfig.setZoomLevel(17);//设置启动地图后地图自动缩放的等级
        hfaMapConfig.setTouchPOIEnabled(touchPOIEnabled);//设置地图是否可触摸POI点可弹出小气泡
        hfaMapConfig.setScrollEnabled(scrollEnabled);//地图是否可移动,Scroll:滚动
        hfaMapConfig.setZoomEnabled(zoomEnabled);//地图是否可缩放
        hfaMapConfig.setRotateEnabled(rotateEnabled);//地图是否可旋转

        // Located, tapped and error results come back through this activity's OnHFMapMsgListener
        // methods.
        mHfaMap.openMapGetAddress(this, mAMapview, hfaMapConfig, savedInstanceState, this);
        // The distance label, its divider and the path button stay hidden until a result carries a
        // distance.
        tvDistance.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        map_path_tv.setVisibility(View.GONE);
        commonalityTitleBackLl.setOnClickListener(this);
        ivResetLocation.setOnClickListener(this);
        map_rl1.setOnClickListener(this);
        map_notarize_location_tv.setOnClickListener(this);
        map_path_tv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The search bar is visible only when both searchEnabled and toolBarIsShow are true. In
        // every other case it is INVISIBLE, so it keeps its layout space.
        if (searchEnabled) {
            if (toolBarIsShow) {
                map_rl1.setVisibility(View.VISIBLE);
            } else {
                map_rl1.setVisibility(View.INVISIBLE);
            }
        } else {
            map_rl1.setVisibility(View.INVISIBLE);
        }

        // toolBarIsShow also picks the title text and whether the selection panel is shown.
        if (toolBarIsShow) {
            commonalityTitleTitleTv.setText("选择地址");
            map_rl2.setVisibility(View.VISIBLE);
        } else {
            commonalityTitleTitleTv.setText("我的位置");
            map_rl2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] arr) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap;
    }

    @Override
    protected void onDestroy() {
        mAMapview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapview.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonality_title_back_ll://返回
                finish();
                break;
            case R.id.map_location_iv://地图复位
                mHfaMap.resetCurrentAddress();
                break;
            case R.id.map_rl1://搜索
                double radiusRl1 = hfaMapConfig.getRadius();
                double lonRl1 = mHfaMap.getCurLongitude();//经度
                double latRl1 = mHfaMap.getCurLatitude();//纬度
                // With a radius set, the search needs a current fix, and a 0 longitude or latitude
                // counts as no fix. For example, radius 500 with longitude 0 shows the toast and
                // opens no search.
                if (radiusRl1 != 0
                       && (lonRl1 == 0 || latRl1 == 0)) {
                   ToastUtil.show(this,"定位失败,请稍后再试",2);
                   return;
                }
                Intent intent = new Intent(AmapActivity.this, AmapSearchActivity.class);
                intent.putExtra("now_mLang", lonRl1);
                intent.putExtra("now_mLat", latRl1);
                String cityRl1 = mHfaMap.getCurCity();//城市（城市信息）
                intent.putExtra("city", cityRl1);
                intent.putExtra("radius", radiusRl1);
                // Request code 50 is what onActivityResult matches to accept the search result.
                startActivityForResult(intent, 50);
                break;
            case R.id.map_notarize_location_tv://确定位置
                // With no listener registered, the check and send are skipped, but the log upload
                // and finish below still run.
                if (setNotarizeLocationClickListener != null) {
                    if (addressValueUseBack.size() == 0) {
                        Toast.makeText(this, "无可选择的位置信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A stored distance above a nonzero radius blocks the confirm. For example,
                    // radius 300 and distance 350.5 shows the toast, and the activity stays open.
                    if (addressValueUseBack.containsKey("distance")) {
                        Float distance = (Float) addressValueUseBack.get("distance");
                        if (distance != null) {
                            double radius = hfaMapConfig.getRadius();
                            if (radius != 0) {//有半径限制
                                if (distance > radius) {//不在范围内
                                    Toast.makeText(this,"已选位置超出范围，请移动位置重新选择。",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // The distance key is removed before sending, so the listener never
                        // receives it.
                        addressValueUseBack.remove("distance");
                    }
                    sendAddress();
                }
                //记录定位日志
                addressValueUseBack.put("hftype", "地图定位");
                HFLocationManager.getInstance(). uploadLocationLog(addressValueUseBack);//地图定位日志
                finish();
                break;

            case R.id.map_path_tv://路径规划
                // The route goes from the current fix to the selected address. This button only
                // becomes visible after a result with a distance of 50 or more.
                Intent pathIntent = new Intent(this, AmapPathActivity.class);
                double lonPath = mHfaMap.getCurLongitude();//当前经度
                double latPath = mHfaMap.getCurLatitude();//当前纬度
                pathIntent.putExtra("now_mLang", lonPath);
                pathIntent.putExtra("now_mLat", latPath);
                pathIntent.putExtra("mLang", ((Double) addressValueUseBack.get("longitude")).doubleValue());
                pathIntent.putExtra("mLat", ((Double) addressValueUseBack.get("latitude")).doubleValue());
                pathIntent.putExtra("mSite", (String) addressValueUseBack.get("title"));
                pathIntent.putExtra("mAddr", (String) addressValueUseBack.get("subtitle"));
                startActivity(pathIntent);
                break;
        }
    }



    /**
     * Missing coordinates become 0. The listener is called only when both are nonzero, with "name"
     * as its title argument.
     */
    private void sendAddress(){
        Double mLang = (Double) addressValueUseBack.get("longitude");//经度
        if (mLang == null) mLang = 0.0;
        Double mLat = (Double) addressValueUseBack.get("latitude");//纬度
        if (mLat == null) mLat = 0.0;
        if ((mLang != 0 && mLat != 0)) {
            String mKey = (String) addressValueUseBack.get("name");
            setNotarizeLocationClickListener.onNotarizeLocationClick(mLang, mLat, mKey, addressValueUseBack);
        }
    }

    /**
     * 用于搜索界面返回后地图的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 from the search screen (request 50) updates the selection. Any
        // other result leaves the current one untouched.
        if (requestCode == 50 && resultCode == 100) {
            if (data == null)
                return;
            double mLang = data.getDoubleExtra("mLang", 0);//经度
            double mLat = data.getDoubleExtra("mLat", 0);//纬度
            String mSite = data.getStringExtra("title");
            mAddr = data.getStringExtra("mAddr");
            String detailedAddress = data.getStringExtra("subtitle");
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            float distance = data.getFloatExtra("distance", 0);
            String district = data.getStringExtra("district");//区

            // The map is cleared first so keys from the previous selection do not carry over. The
            // country value is fixed, and the detailed address fills both subtitle and stree.
            addressValueUseBack.clear();
            addressValueUseBack.put("title", mSite);
            addressValueUseBack.put("subtitle", detailedAddress);
            addressValueUseBack.put("country", "中国");
            addressValueUseBack.put("province", province);
            addressValueUseBack.put("city", city);
            addressValueUseBack.put("longitude", mLang);
            addressValueUseBack.put("latitude", mLat);
            addressValueUseBack.put("name", mSite);
            addressValueUseBack.put("distance", distance);
            addressValueUseBack.put("district", district);
            addressValueUseBack.put("stree", detailedAddress);

            tvPoiName.setText(mSite);
            map_location_tv.setText(detailedAddress);
            // A marker is placed at the searched point.
            mHfaMap.drawMarker(mLang, mLat);

            // Unlike the map callbacks, this path shows the distance label even for 0. The int
            // cast truncates, so 123.7 is shown as 123.
            showTvDistance(true, (int) distance);
            //图标的显示与隐藏
            showPathBtn(distance >= 50);
        }
    }

    /**
     * 是否显示距离我多远
     */
    private void showTvDistance(boolean isShow, int distance) {
        if (isShow) {//设置显示状态
            tvDistance.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            tvDistance.setText("距离我" + AMapUtil.getFriendlyLength(distance));
        } else {
            tvDistance.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHFAMapError(int resultCode, String rCodeStr) {
        // Only the OUT_OF_RANGE code is shown to the user. Every other error code is ignored.
        if (resultCode == HFAMap.OUT_OF_RANGE) {
            Toast.makeText(this, rCodeStr, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHFAMapSuccess(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // The raw address sits nested under "addressvalue" and is rebuilt by HFAMapManager, while
        // the distance is read from the outer map.
        Map<String, Object> addressvalue = (Map<String, Object>) map.get("addressvalue");
        addressValueUseBack = HFAMapManager.getInstance().createAddressMap(addressvalue);
        String title = (String) addressValueUseBack.get("title");//当前定位到的位置
        String subtitle = (String) addressValueUseBack.get("subtitle");//当前定位到的地址
        tvPoiName.setText(title);
        map_location_tv.setText(subtitle);
        Float distance = (Float) map.get("distance");
        if (distance != null) {
            // A zero distance leaves the distance label as it was. The path button is still
            // updated from the same value.
            if (distance != 0) {
                showTvDistance(true, (int) distance.floatValue());
            }
            //图标的显示与隐藏
            showPathBtn(distance >= 50);
        }
    }

    /**
     * 地图点选位置后的回调
     */
    @Override
    public void onHFAMapClickMsg(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // A tapped point is rebuilt from the whole callback map instead of a nested entry. The
        // rest mirrors onHFAMapSuccess.
        addressValueUseBack = HFAMapManager.getInstance().createAddressMapAfterClickPoi(map);
        String title = (String) addressValueUseBack.get("title");
        String subtitle = (String) addressValueUseBack.get("subtitle");
        tvPoiName.setText(title);
        map_location_tv.setText(subtitle);
        Float distance = (Float) map.get("distance");
        if (distance != null) {
            if (distance != 0) {
                showTvDistance(true, (int) distance.floatValue());
            }
            //图标的显示与隐藏
            showPathBtn(distance >= 50);
        }
    }

    @Override
    public void showResetLocationBtn(boolean isShow) {
        // HFAMap calls this to toggle the reset-location button. GONE removes it from the layout
        // entirely.
        if (isShow) {
            ivResetLocation.setVisibility(View.VISIBLE);
        } else {
            ivResetLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 路径规划按钮是否显示
     */
    private void showPathBtn(boolean isShow) {
        if (isShow) {
            map_path_tv.setVisibility(View.VISIBLE);
        } else {
            map_path_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previously registered listener. It is read only when the confirm button is
     * pressed.
     */
    public static void setSetNotarizeLocationClickListener(setNotarizeLocationClickListener setNotarizeLocationClickListener) {
        AmapActivity.setNotarizeLocationClickListener = setNotarizeLocationClickListener;
    }

    public static void setLocationInfoListener(NativeLocationInfoListener locationInfoListener) {
        AmapActivity.locationInfoListener = locationInfoListener;
    }

    /**
     * Receives the confirmed longitude, latitude, the "name" value and the full address map,
     * without the distance key.
     */
    public interface setNotarizeLocationClickListener {
        void onNotarizeLocationClick(double lng, double lat, String title, Map<String, Object> map);
    }
}
