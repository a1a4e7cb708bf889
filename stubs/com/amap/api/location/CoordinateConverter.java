// Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): straight-line distance between two points, in metres (haversine on the WGS84 mean radius).
package com.amap.api.location;

public class CoordinateConverter {
    public static float calculateLineDistance(DPoint start, DPoint end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
