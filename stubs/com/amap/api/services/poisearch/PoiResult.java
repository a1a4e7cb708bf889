// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): a page of the old POI search (never produced here).
package com.amap.api.services.poisearch;

public class PoiResult {
}
