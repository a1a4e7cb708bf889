// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a reverse geocoding question: a point and a radius.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;
    private String extensions = "base";

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    float getRadius() {
        return radius;
    }

    String getExtensions() {
        return extensions;
    }
}
