// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the old POI search; only the look-up of
// one POI by id is used. Ids are "latitude,longitude" as this stand-in makes them; the point is
// looked up with the platform Geocoder. Answers arrive on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlatformGeocoder;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.io.IOException;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.context = context;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIIdAsyn(final String poiId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String[] parts = poiId == null ? new String[0] : poiId.split(",");
                double latitude;
                double longitude;
                try {
                    latitude = Double.parseDouble(parts[0]);
                    longitude = Double.parseDouble(parts[1]);
                } catch (RuntimeException e) {
                    listener.onPoiItemSearched(null, 1901);
                    return;
                }
                List<Address> found;
                try {
                    found = PlatformGeocoder.fromLocation(context, latitude, longitude, 1);
                } catch (IOException e) {
                    listener.onPoiItemSearched(null, 1804);
                    return;
                }
                if (found.isEmpty()) {
                    listener.onPoiItemSearched(null, 1000);
                    return;
                }
                Address a = found.get(0);
                PoiItem item = new PoiItem(poiId, new LatLonPoint(latitude, longitude), a.getFeatureName(), PlatformGeocoder.line(a));
                item.setProvinceName(a.getAdminArea());
                item.setCityName(a.getLocality());
                item.setAdName(a.getSubLocality());
                listener.onPoiItemSearched(item, 1000);
            }
        });
    }
}
