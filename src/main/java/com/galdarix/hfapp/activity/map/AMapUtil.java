/*
 * Helpers for the map screens: they turn a meter count into display text and convert a
 * search-library point into a map-library LatLng.
 */
package com.galdarix.hfapp.activity.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图页用的小工具：距离文字、坐标转换
 */
public class AMapUtil {

    /**
     * 距离文字：不足 1000 米显示米，否则显示一位小数的公里，例如 850 -> "850米"，1234 -> "1.2公里"
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // Locale.ROOT keeps the decimal point a dot on every device, so exactly 1000 gives
        // "1.0公里".
        return String.format(java.util.Locale.ROOT, "%.1f", lenMeter / 1000f) + "公里";
    }

    /**
     * 搜索坐标转地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
