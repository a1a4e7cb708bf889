/*
 * Test screen for location features: it checks location permission through PermissionUtils, opens
 * AmapActivity with map options chosen on switches, and reads the device position straight from
 * the platform LocationManager. Six switch-backed booleans hold the options and are copied into
 * Intent extras when the sign-in page is opened. Opening that page is only allowed after the
 * permission check has reported success in isGetPermission. AmapActivity reports back through the
 * two listener methods, while getLocation and locationListener write fixes from the platform
 * provider into signInfo. getLocation must run before onRequestPermissionsResult, since only
 * getLocation assigns locationManager.
 */
package com.galdarix.hfapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.map.AmapActivity;
import com.galdarix.hfapp.js.amap.NativeLocationInfoListener;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both AmapActivity callback interfaces so that skipSignInActivity can register this
 * instance as the receiver of the map page's results.
 */
public class CommonTestActivity extends AppCompatActivity implements AmapActivity.setNotarizeLocationClickListener, NativeLocationInfoListener {
    /**
     * Map options offered to AmapActivity; each starts true, seeds its switch in initLinstener and
     * is afterwards kept equal to that switch by the switch's change listener.
     */
    private boolean touchPOIEnabled = true;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean rotateEnabled = true;
    private boolean searchEnabled = true;
    private boolean toolBarIsShow = true;


    private boolean isForwardToSettings = false;
    /**
     * Set only by the checkPermission callback; while false, the sign-in button shows a toast
     * instead of opening the map page.
     */
    private boolean isGetPermission = false;
    private Button checkGetPermission;
    private Button skipSignPage;
    private Button locationPage;
    private TextView getPermissionInfo;
    private TextView signInfo;

    private Switch touchPOISwitch;
    private Switch zoomSwitch;
    private Switch scrollSwitch;
    private Switch rotateSwitch;
    private Switch searchSwitch;
    private Switch toolBarIsShowSwitch;

    //水印相关
    private ImageView waterMarkIm;
    private Bitmap textBitmap;
    private String jsonStr = "[{\"edge\":{\"left\":null,\"top\":10,\"right\":10,\"bottom\":null},\"text\":\"我的发小林夏是兜兜转转一圈后，\\n嫁给陈默的。\\n我的发小林夏是兜兜转转一圈后，嫁给陈默的。\"},{\"edge\":{\"left\":10,\"top\":10,\"right\":10,\"bottom\":10},\"text\":\"我的发小林夏是兜兜转转一圈后，\\n嫁给陈默的。\\n我的发小林夏是兜兜转转一圈后，嫁给陈默的。\"}]";
    private String hostUrl = "https://app.example/uploadcrm/new/mainCustomer/uploadcrm/upload";

    private Button clickCameraBtn; //执行拍照部分功能的按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commontest);
        checkGetPermission = findViewById(R.id.checkGetPermission);
        skipSignPage = findViewById(R.id.skipSignPage);
        locationPage = findViewById(R.id.locationPage);
        getPermissionInfo = findViewById(R.id.getPermissionInfo);
        signInfo = findViewById(R.id.signInfo);

        touchPOISwitch = findViewById(R.id.touchPOISwitch);
        zoomSwitch = findViewById(R.id.zoomSwitch);
        scrollSwitch = findViewById(R.id.scrollSwitch);
        rotateSwitch = findViewById(R.id.rotateSwitch);
        searchSwitch = findViewById(R.id.searchSwitch);
        toolBarIsShowSwitch = findViewById(R.id.toolBarIsShowSwitch);

        waterMarkIm = findViewById(R.id.watermark_im);
        clickCameraBtn = findViewById(R.id.clickCameraBtn);

        initLinstener();
    }

    /**
     * Seeds every switch from its field before any change listener is attached, so these
     * setChecked calls trigger no listener and fields and switches start in agreement.
     */
    private void initLinstener() {
        touchPOISwitch.setChecked(touchPOIEnabled);
        zoomSwitch.setChecked(zoomEnabled);
        scrollSwitch.setChecked(scrollEnabled);
        rotateSwitch.setChecked(rotateEnabled);
        searchSwitch.setChecked(searchEnabled);
        toolBarIsShowSwitch.setChecked(toolBarIsShow);
        checkGetPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        touchPOISwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                touchPOIEnabled = isChecked;
            }
        });
        zoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                zoomEnabled = isChecked;
            }
        });
        scrollSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                scrollEnabled = isChecked;
            }
        });
        rotateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rotateEnabled = isChecked;
            }
        });
        searchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                searchEnabled = isChecked;
            }
        });
        toolBarIsShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toolBarIsShow = isChecked;
            }
        });
        skipSignPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGetPermission) {
                    // The six fields are read at click time, so AmapActivity receives whatever
                    // positions the switches hold at that moment.
                    skipSignInActivity(touchPOIEnabled, zoomEnabled, scrollEnabled, rotateEnabled, searchEnabled, toolBarIsShow);
                } else {
                    ToastUtil.show(CommonTestActivity.this, "申请权限失败，重新获取定位权限", 1);
                }
            }
        });
        clickCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPullCamera();
            }
        });

        // Reads the position through the platform LocationManager directly, independent of the
        // permission flag and of AmapActivity.
        locationPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
    }


    /**
     * @desc 检查定位权限
     */
    private void checkPermission() {
        // The callback both updates the label and stores the result, so a later check that fails
        // also resets isGetPermission to false and blocks the sign-in button again.
        PermissionUtils.hfCheckLocationPermission(this, true, true, true, new CallbackListener() {
            @Override
            public void completeCallback(boolean result, String error, Map content) {
                if (result) {
                    getPermissionInfo.setText("当前是否获取到定位权限:是");
                } else {
                    getPermissionInfo.setText("当前是否获取到定位权限:否");
                }
                isGetPermission = result;
            }
        });
    }

    /**
     * @desc 跳转到签到界面
     */
    private void skipSignInActivity(boolean touchPOIEnabled, boolean zoomEnabled, boolean scrollEnabled, boolean rotateEnabled, boolean searchEnabled, boolean toolBarIsShow) {
        // Each option travels as a boolean extra keyed by the same string as its field name.
        Intent intent = new Intent(this, AmapActivity.class);
        intent.putExtra("touchPOIEnabled", touchPOIEnabled);
        intent.putExtra("zoomEnabled", zoomEnabled);
        intent.putExtra("scrollEnabled", scrollEnabled);
        intent.putExtra("rotateEnabled", rotateEnabled);
        intent.putExtra("searchEnabled", searchEnabled);
        intent.putExtra("toolBarIsShow", toolBarIsShow);
        startActivity(intent);
        // The listeners are static setters on AmapActivity; startActivity only queues the launch
        // from this main-thread click, so both are registered before the new activity starts
        // running.
        AmapActivity.setSetNotarizeLocationClickListener(this);
        AmapActivity.setLocationInfoListener(this);
    }

    @Override
    public void onNotarizeLocationClick(double lng, double lat, String address, Map<String, Object> addressForLocation) {
        // Called by AmapActivity when the user confirms a location; lng is printed as the
        // longitude and lat as the latitude.
        signInfo.setText("经度:" + lng + ",纬度:" + lat + ",打卡地址:" + address);
    }

    @Override
    public void getNativeLocationInfo(AMapLocation aMapLocation) {
        // Shows the fix that AmapActivity delivers through NativeLocationInfoListener, in the same
        // longitude, latitude and address format as onNotarizeLocationClick.
        signInfo.setText("经度:" + aMapLocation.getLongitude() + ",纬度:" + aMapLocation.getLatitude() + ",打卡地址:" + aMapLocation.getAddress());
    }

    private void initPullCamera() {
    }


    /**
     * Name of the provider in use: getLocation prefers GPS over network, while
     * onRequestPermissionsResult prefers network over GPS and keeps the earlier choice if neither
     * is enabled then.
     */
    private String locationProvider = null;

    /**
     * Assigned only by getLocation; onRequestPermissionsResult reads it after getLocation has
     * asked for permission, and onDestroy skips cleanup while it is still null.
     */
    private LocationManager locationManager;

    /**
     * @desc 获取经度和纬度功能
     */
    private void getLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so with GPS switched off the network
        // provider is used, and with both off the method stops after the toast.
        List<String> providerList = locationManager.getProviders(true);
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            //GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
            Log.v("TAG", "定位方式GPS");

        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            //网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
            Log.v("TAG", "定位方式Network");
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取Location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0以上的版本，需要动态的申请访问位置的权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {

                // A cached fix is reverse-geocoded and shown at once; only when none is cached
                // does the method subscribe, asking for updates at most every 3000 ms and after at
                // least 1 m of movement.
                Location location = locationManager.getLastKnownLocation(locationProvider);

                if (location != null) {
                    getAddress(location);
                    signInfo.setText("获取位置-经纬度：" + location.getLongitude() + " " + location.getLatitude());
                } else {
                    //监视地理位置变化
                    locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
                }
            } else {
                // Without both grants the request is made and this method ends; the outcome
                // arrives later in onRequestPermissionsResult under LOCATION_CODE.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
            }

        } else {
            // Below Android 6.0 permissions are granted at install time, so the same
            // read-or-subscribe step runs without a runtime check.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                getAddress(location);
                signInfo.setText("获取位置-经纬度：" + location.getLongitude() + " " + location.getLatitude());
            } else {

                //监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 3000, 1,
                        locationListener);
            }
        }


    }

    /**
     * Request code that ties the permission request in getLocation to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int LOCATION_CODE = 301;

    /**
     * Kept as one shared instance so the same object is handed to requestLocationUpdates and later
     * to removeUpdates in onDestroy; only onLocationChanged acts, writing each new fix to
     * signInfo.
     */
    public LocationListener locationListener = new LocationListener() {
        //位置信息变化时触发
        public void onLocationChanged(Location location) {

            if (location != null) {
                signInfo.setText("获取位置-经纬度：" + location.getLongitude() + " " + location.getLatitude());
            }

        }


        //GPS状态变化时触发
        public void onStatusChanged(String provider, int status, Bundle extras) {


        }

        //GPS禁用时触发
        public void onProviderDisabled(String provider) {
        }

        //GPS开启时触发
        public void onProviderEnabled(String provider) {
        }
    };

    /**
     * 定位权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case LOCATION_CODE:
                // Both entries must be granted, in the order they were requested: fine location
                // first, coarse location second; any denial takes the else branch and closes the
                // screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "申请权限", Toast.LENGTH_LONG).show();
                    try {
                        // Providers are listed again here with network tried before GPS, the
                        // reverse of getLocation's order.
                        List<String> providerList = locationManager.getProviders(true);
                        if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                            //网络定位
                            locationProvider = LocationManager.NETWORK_PROVIDER;
                        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                            //GPS定位
                            locationProvider = LocationManager.GPS_PROVIDER;
                        }

                        // Unlike getLocation, a cached fix found here is only shown in a toast and
                        // the log, not written to signInfo or geocoded.
                        Location location = locationManager.getLastKnownLocation(locationProvider);

                        if (location != null) {
                            Toast.makeText(this, location.getLongitude() + " " + location.getLatitude(), Toast.LENGTH_SHORT).show();
                            Log.v("TAG", "获取上次的位置-经纬度：" + location.getLongitude() + " " + location.getLatitude());
                        } else {
                            //监视地理位置变化
                            locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
                        }

                    } catch (SecurityException e) {
                        // The try block catches only SecurityException raised by the location
                        // calls; it is printed and the method returns normally.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, "缺少权限", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据经纬度反查地址
     */
    private List<Address> getAddress(Location location) {
        // Stays null when location is null or when the geocoder throws; both callers ignore the
        // returned list, so the toast and the log are its only visible effect.
        List<Address> result = null;
        if (location != null) {
            try {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address, passing latitude before longitude as
                // getFromLocation expects, in the device's default locale.
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                Toast.makeText(this, "获取地址信息：" + result.toString(), Toast.LENGTH_LONG).show();
                Log.v("TAG", "获取地址信息：" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Removes any subscription made with locationListener, so the manager stops calling into
        // this activity's views once it is destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
