// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): route planning. There is no route
// server here, so a walk is planned as the straight line between the two points (great-circle
// length, 1.1 m/s walking pace); like the SDK it refuses walks over 100 km (code 3003) and
// answers on the main thread after the call returns.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private static final float MAX_WALK_METRES = 100000f;
    private static final double WALK_METRES_PER_SECOND = 1.1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is neither kept nor used here, whereas the SDK's route search needs it to run.
     */
    public RouteSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (from == null || to == null) {
                    listener.onWalkRouteSearched(null, 1901);
                    return;
                }
                float distance = distance(from, to);
                if (distance > MAX_WALK_METRES) {
                    listener.onWalkRouteSearched(null, 3003);
                    return;
                }
                List<LatLonPoint> line = new ArrayList<>();
                line.add(from);
                line.add(to);
                WalkStep step = new WalkStep(line, distance);
                WalkPath path = new WalkPath(Collections.singletonList(step), distance,
                        Math.round(distance / WALK_METRES_PER_SECOND));
                listener.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(path), from, to), 1000);
            }
        });
    }

    private static float distance(LatLonPoint start, LatLonPoint end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
