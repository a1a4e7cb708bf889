/*
 * Draws one walking route on an AMap. It adds start and end markers, plus a single polyline that
 * joins the points of every step of the WalkPath in order. Everything added is recorded in the
 * marker and polyline lists, so removeFromMap can take it off the map again. zoomToSpan works from
 * the same points and does not need addToMap to have run first.
 */
package com.galdarix.hfapp.activity.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.galdarix.hfapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：起终点标记与路线折线，可整体移除，并可把镜头移到整条路线
 */
public class WalkRouteOverlay {
    private final Context mContext;
    private final AMap mAMap;
    private final WalkPath mWalkPath;
    private final LatLonPoint mStartPoint;
    private final LatLonPoint mEndPoint;
    /**
     * Keep every item addToMap put on the map, so removeFromMap can take them off later.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = aMap;
        mWalkPath = walkPath;
        mStartPoint = start;
        mEndPoint = end;
    }

    /**
     * Each call adds a new pair of markers and a new polyline. A second call draws the route
     * twice, and both copies are recorded for removal.
     */
    public void addToMap() {
        markers.add(mAMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end))));
        // All steps feed one options object, so the whole route is a single polyline of width 18
        // rather than one line per step.
        PolylineOptions options = new PolylineOptions().color(Color.parseColor("#0845C3")).width(18);
        for (WalkStep step : mWalkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                options.add(AMapUtil.convertToLatLng(point));
            }
        }
        polylines.add(mAMap.addPolyline(options));
    }

    /**
     * The lists are cleared after removal, so a second call does nothing and addToMap can draw the
     * route again.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * The bounds cover the start, the end and every step point, so a path that strays past both
     * end points still fits. The 50 is the padding around the edges.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(AMapUtil.convertToLatLng(mStartPoint));
        builder.include(AMapUtil.convertToLatLng(mEndPoint));
        for (WalkStep step : mWalkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(AMapUtil.convertToLatLng(point));
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
