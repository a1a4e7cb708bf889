// Stand-in for the AMap search SDK's place data (com.amap.api.services, not on Maven Central): there is no AMap server
// here, so the searches look places up in the small POI file shipped beside this class (pois.json): by keyword (in the
// name, type or address), within a circle round a point, by id, and the places nearest to a point.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiData {
    /** One place of the file. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String number;
        public final String address;

        Place(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            type = o.optString("type");
            latitude = o.optDouble("lat");
            longitude = o.optDouble("lng");
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            street = o.optString("street");
            number = o.optString("number");
            address = o.optString("address");
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        public float distanceTo(LatLonPoint p) {
            return distance(latitude, longitude, p.getLatitude(), p.getLongitude());
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point(), name, address);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setAdName(district);
            return item;
        }

        public PoiItemV2 toPoiItemV2() {
            PoiItemV2 item = new PoiItemV2(id, point(), name, address);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setAdName(district);
            return item;
        }
    }

    private static List<Place> places;

    private PoiData() {
    }

    /** The places of pois.json, read once. */
    public static synchronized List<Place> all() throws IOException {
        if (places == null) {
            InputStream in = PoiData.class.getResourceAsStream("pois.json");
            if (in == null) {
                throw new IOException("pois.json not found");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            List<Place> read = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    read.add(new Place(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    /**
     * Places whose name, type or address contains the keywords; with cityLimit only those in the region (a province,
     * city or district name); with a center only those within radiusMetres of it, nearest first when asked.
     */
    public static List<Place> search(String keywords, String region, boolean cityLimit, final LatLonPoint center,
                                     double radiusMetres, boolean nearestFirst) throws IOException {
        List<Place> found = new ArrayList<>();
        String key = keywords == null ? "" : keywords.trim();
        for (Place p : all()) {
            if (!key.isEmpty() && !p.name.contains(key) && !p.type.contains(key) && !p.address.contains(key)) {
                continue;
            }
            if (cityLimit && region != null && !region.isEmpty()
                    && !region.equals(p.province) && !region.equals(p.city) && !region.equals(p.district)) {
                continue;
            }
            if (center != null && p.distanceTo(center) > radiusMetres) {
                continue;
            }
            found.add(p);
        }
        if (center != null && nearestFirst) {
            sortByDistance(found, center);
        }
        return found;
    }

    /** The place with this id, or null. */
    public static Place byId(String id) throws IOException {
        for (Place p : all()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The places within radiusMetres of the point, nearest first. */
    public static List<Place> near(LatLonPoint point, double radiusMetres) throws IOException {
        return search(null, null, false, point, radiusMetres, true);
    }

    private static void sortByDistance(List<Place> list, final LatLonPoint center) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(a.distanceTo(center), b.distanceTo(center));
            }
        });
    }

    /** Great-circle distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
