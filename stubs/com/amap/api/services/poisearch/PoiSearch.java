// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the old POI search; only the look-up of
// one POI by id is used, in the POI file shipped with the stand-in (PoiData). Answers arrive on the main thread: 1000
// with the POI (null for an unknown id), 1804 when the POI file cannot be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.io.IOException;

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
                PoiData.Place place;
                try {
                    place = PoiData.byId(poiId);
                } catch (IOException e) {
                    listener.onPoiItemSearched(null, 1804);
                    return;
                }
                PoiItem item = place == null ? null : place.toPoiItem();
                listener.onPoiItemSearched(item, 1000);
            }
        });
    }
}
