// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the place look-ups behind the geocoder and POI
// searches, handed on to the platform's android.location.Geocoder (no AMap server here).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlatformGeocoder {
    private PlatformGeocoder() {
    }

    public static List<Address> fromLocation(Context context, double latitude, double longitude, int max) throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no geocoder");
        }
        List<Address> result = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, max);
        return result != null ? result : new ArrayList<Address>();
    }

    public static List<Address> fromName(Context context, String name, int max, LatLonPoint center, double radiusMetres) throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no geocoder");
        }
        Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        List<Address> result;
        if (center == null) {
            result = geocoder.getFromLocationName(name, max);
        } else {
            double dLat = radiusMetres / 111320d;
            double dLng = radiusMetres / (111320d * Math.max(0.01, Math.cos(Math.toRadians(center.getLatitude()))));
            result = geocoder.getFromLocationName(name, max, center.getLatitude() - dLat, center.getLongitude() - dLng,
                    center.getLatitude() + dLat, center.getLongitude() + dLng);
        }
        return result != null ? result : new ArrayList<Address>();
    }

    public static String line(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    public static String id(Address address) {
        return String.format(Locale.ROOT, "%.6f,%.6f", address.getLatitude(), address.getLongitude());
    }
}
