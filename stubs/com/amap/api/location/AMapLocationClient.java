// Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): the location client. There is no AMap
// positioning here: a location is the platform LocationManager's newest last known fix (as the
// device reports it), with its address, when asked for, that of the nearest place within 200 m in the
// search stand-in's POI file (region: nearest place within 30 km).
// Without a fix the result carries error 13, without permission error 12. Results arrive on the
// main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;

import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用隐私合规接口");
        }
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        // Each startLocation call gives exactly one result, even with onceLocation off, while the
        // SDK in continuous mode keeps reporting until stopLocation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                if (option.onceLocation) {
                    started = false;
                }
                listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation("lbs");
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            result.setErrorInfo("缺少定位权限");
            return result;
        }
        if (best == null) {
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            result.setErrorInfo("定位失败，当前没有可用的定位");
            return result;
        }
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setAccuracy(best.getAccuracy());
        // Every fix is marked GPS, whatever provider gave it, while the SDK sets the type from how
        // it located.
        result.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (option.needAddress) {
            try {
                LatLonPoint point = new LatLonPoint(best.getLatitude(), best.getLongitude());
                List<PoiData.Place> region = PoiData.near(point, 30000);
                List<PoiData.Place> near = PoiData.near(point, 200);
                if (!region.isEmpty()) {
                    PoiData.Place r = region.get(0);
                    // The country is a fixed value here, while the SDK reports the one it locates.
                    result.setCountry("中国");
                    result.setProvince(r.province);
                    result.setCity(r.city);
                    result.setDistrict(r.district);
                }
                if (!near.isEmpty()) {
                    PoiData.Place n = near.get(0);
                    result.setStreet(n.street);
                    result.setAddress(n.province + n.district + n.address + n.name);
                    result.setPoiName(n.name);
                }
            } catch (java.io.IOException ignored) {
                // no address: the caller looks it up itself
            }
        }
        return result;
    }
}
