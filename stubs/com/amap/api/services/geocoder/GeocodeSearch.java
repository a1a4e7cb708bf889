// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): reverse geocoding, handed on to the
// platform Geocoder. Answers arrive on the main thread: 1000 with the address (empty fields when
// nothing is known of the point), 1804 when the platform cannot look places up.
package com.amap.api.services.geocoder;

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
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                LatLonPoint point = query.getPoint();
                List<Address> found;
                try {
                    found = PlatformGeocoder.fromLocation(context, point.getLatitude(), point.getLongitude(), 1);
                } catch (IOException e) {
                    listener.onRegeocodeSearched(null, 1804);
                    return;
                }
                List<PoiItem> pois = new ArrayList<>();
                RegeocodeAddress address;
                if (found.isEmpty()) {
                    address = new RegeocodeAddress(null, null, null, null, null, new StreetNumber(null, null), pois);
                } else {
                    Address a = found.get(0);
                    if ("all".equals(query.getExtensions()) && a.getFeatureName() != null) {
                        PoiItem poi = new PoiItem(PlatformGeocoder.id(a), new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                a.getFeatureName(), PlatformGeocoder.line(a));
                        poi.setProvinceName(a.getAdminArea());
                        poi.setCityName(a.getLocality());
                        poi.setAdName(a.getSubLocality());
                        pois.add(poi);
                    }
                    address = new RegeocodeAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            PlatformGeocoder.line(a), new StreetNumber(a.getThoroughfare(), a.getSubThoroughfare()), pois);
                }
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
