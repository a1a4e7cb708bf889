// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): reverse geocoding in the POI file shipped
// with the stand-in (PoiData): the region is that of the nearest place within 30 km, the street and address those of the
// nearest place within the query's radius, and with extensions "all" the places within the radius, nearest first.
// Answers arrive on the main thread: 1000 with the address (empty fields when nothing is known near the point), 1804
// when the POI file cannot be read.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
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

    private static final double REGION_METRES = 30000;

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
                List<PoiData.Place> region;
                List<PoiData.Place> near;
                try {
                    region = PoiData.near(point, REGION_METRES);
                    near = PoiData.near(point, query.getRadius());
                } catch (IOException e) {
                    listener.onRegeocodeSearched(null, 1804);
                    return;
                }
                List<PoiItem> pois = new ArrayList<>();
                if ("all".equals(query.getExtensions())) {
                    for (PoiData.Place p : near) {
                        pois.add(p.toPoiItem());
                    }
                }
                RegeocodeAddress address;
                if (region.isEmpty()) {
                    address = new RegeocodeAddress(null, null, null, null, null, new StreetNumber(null, null), pois);
                } else {
                    PoiData.Place r = region.get(0);
                    PoiData.Place n = near.isEmpty() ? null : near.get(0);
                    address = new RegeocodeAddress("中国", r.province, r.city, r.district,
                            r.province + r.district + (n == null ? "" : n.address),
                            n == null ? new StreetNumber(null, null) : new StreetNumber(n.street, n.number), pois);
                }
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
            }
        });
    }
}
