// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a reverse geocoding answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }
}
