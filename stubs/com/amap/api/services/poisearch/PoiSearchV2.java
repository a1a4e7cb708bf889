// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): POI search by keyword, in a region or
// around a point (nearest first when asked), in the POI file shipped with the stand-in (PoiData). Answers arrive on the
// main thread: 1000 with the page asked for (pages count from 1), 1804 when the POI file cannot be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.core.ServiceSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        private final String keywords;
        private final String type;
        private final String region;
        private boolean cityLimit;
        private int pageNum = 1;
        private int pageSize = 10;
        private boolean distanceSort;

        public Query(String keywords, String type, String region) {
            this.keywords = keywords;
            this.type = type;
            this.region = region;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int page = Math.max(1, query.pageNum);
                List<PoiData.Place> found;
                try {
                    // The query's type is never passed on, so the search covers every POI
                    // category, unlike the SDK, which limits its results to the category given in
                    // the query.
                    found = PoiData.search(query.keywords, query.region, query.cityLimit,
                            bound == null ? null : bound.center, bound == null ? 0 : bound.radiusInMeters, query.distanceSort);
                } catch (IOException e) {
                    listener.onPoiSearched(null, 1804);
                    return;
                }
                ArrayList<PoiItemV2> pois = new ArrayList<>();
                for (int i = (page - 1) * query.pageSize; i < found.size() && i < page * query.pageSize; i++) {
                    pois.add(found.get(i).toPoiItemV2());
                }
                listener.onPoiSearched(new PoiResultV2(pois), 1000);
            }
        });
    }
}
