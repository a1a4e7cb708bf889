// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a forward geocoding answer (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
