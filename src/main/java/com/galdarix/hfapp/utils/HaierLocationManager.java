/*
 * Keeps one process-wide record of the device's position and turns it into a postal address on
 * demand. initLocationManager must run first. It fetches the system LocationManager and chooses a
 * provider. It then stores the last known fix, or registers the listener when there is none. Both
 * the init call and the listener write globalLocation, which getLocationAddress later reads for
 * reverse geocoding. destroyLocationService unregisters the listener.
 */
package com.galdarix.hfapp.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class HaierLocationManager {
    /**
     * Holds the single instance, created lazily by getInstance with double-checked locking.
     */
    private static final AtomicReference<HaierLocationManager> instance = new AtomicReference<>();
    private String TAG = HaierLocationManager.class.getName();

    private LocationManager locationManager;
    private Location globalLocation;

    /**
     * Registered only when no cached fix exists; a null fix is ignored so the previous position is
     * kept.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) globalLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private HaierLocationManager() {
    }

    public static HaierLocationManager getInstance() {
        if (instance.get() == null) {
            synchronized (HaierLocationManager.class) {
                if (instance.get() == null) {
                    instance.set(new HaierLocationManager());
                }
            }
        }
        return instance.get();
    }

    public void initLocationManager(Context context) {
        //获取一个LocationManager对象
        locationManager = (LocationManager) context.getSystemService(Service.LOCATION_SERVICE);
        // With neither fine nor coarse permission granted, nothing more happens: no position is
        // read and no listener is registered.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            //获取可用的位置提供器
            String locationProvider = getLocationProviders();
            if (StringUtils.isEmpty(locationProvider)) {
                Log.e(TAG, "没有可用的位置提供器");
                return;
            }
            if (locationManager == null) return;
            //获取Location
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // Updates are requested only when no cached fix exists, every 3000 ms or after 1000 m
            // of movement. Without a Looper argument, requestLocationUpdates delivers on the
            // calling thread's looper, so this must run on a thread that has one.
            if (location != null) {
                //不为空,记录当前位置
                globalLocation = location;
            } else {
                //监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 3000, 1000, locationListener);
            }
        }
    }

    private String getLocationProviders() {
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        // The network provider is returned whenever GPS is not enabled, even if network is not
        // enabled either.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
            Log.e(TAG, "定位方式GPS");
        } else {
            //如果是Network
            Log.e(TAG, "定位方式Network");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        return locationProvider;
    }

    /**
     * Returns null until a position is stored, and also when the geocoder finds nothing or throws,
     * since any Throwable is caught. Otherwise it asks for at most one result and returns it;
     * getFromLocation blocks while it looks up the address.
     */
    public Address getLocationAddress(Context context) {
        Geocoder geocoder = null;
        List<Address> mAddressList = null;
        Address address = null;
        try {
            if (globalLocation != null) {
                geocoder = new Geocoder(context, Locale.getDefault());
                mAddressList = geocoder.getFromLocation(globalLocation.getLatitude(), globalLocation.getLongitude(), 1);
                Log.e(TAG, "获取地址信息：" + mAddressList.toString());
                if (mAddressList != null && mAddressList.size() > 0) {
                    address = mAddressList.get(0);
                    return address;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "获取地址信息：" + (mAddressList != null ? mAddressList.toString() : ""));
        }
        return address;
    }


    /**
     * 在调用location的activity的ondestroy方法中来注销监听器
     */
    public void destroyLocationService() {
        // Requires initLocationManager to have run, since only it assigns locationManager.
        locationManager.removeUpdates(locationListener);
    }
}
