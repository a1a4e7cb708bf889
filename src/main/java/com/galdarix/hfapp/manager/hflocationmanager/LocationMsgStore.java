/*
 * Holds the last location map that HFLocationManager cached, in one process-wide instance, and
 * derives coordinate and address strings from it on demand. Each derived string is built on first
 * read and then kept. A later map replacement leaves it unchanged until clearLocationMsgAndTime
 * resets every field, or until setCurrentLocation overrides the address text.
 */
package com.galdarix.hfapp.manager.hflocationmanager;

import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @description 高德定位Api获取的地址信息存储类
 * */
public class LocationMsgStore {

    /**
     * Created lazily. The null check is repeated inside the class lock, so concurrent first calls
     * still create only one instance.
     */
    private static final AtomicReference<LocationMsgStore> instance = new AtomicReference<>();

    private Map<String, Object> locationMap;
    private String longitude;
    private String latitude;
    private String currentLocation;
    /**
     * Set by HFLocationManager on each cache write except after a failed reverse lookup. It is
     * null until then and again after clearing.
     */
    private Long currentTimeGetLocation;

    private LocationMsgStore() {
    }

    public static LocationMsgStore getLocationMsgStoreInstance() {
        if (instance.get() == null) {
            synchronized (LocationMsgStore.class) {
                if (instance.get() == null) {
                    instance.set(new LocationMsgStore());
                }
            }
        }
        return instance.get();
    }

    public Map<String, Object> getLocationMap() {
        return locationMap;
    }

    public void setLocationMap(Map<String, Object> locationMap) {
        this.locationMap = locationMap;
    }

    /**
     * Read from the map's longitude entry only while the field is empty, then reused. With no map,
     * it returns whatever is stored, which may be null.
     */
    public String getLongitude() {
        if (StringUtils.isEmpty(longitude)) {
            if (locationMap != null) {
                longitude = String.valueOf(locationMap.get("longitude"));
            }
        }
        return longitude;
    }

    /**
     * Follows the same rule as getLongitude, using the map's latitude entry.
     */
    public String getLatitude() {
        if (StringUtils.isEmpty(latitude)) {
            if (locationMap != null) {
                latitude = String.valueOf(locationMap.get("latitude"));
            }
        }
        return latitude;
    }

    /**
     * Joins province, city, district, street, streetNum and aoiName, with missing or empty entries
     * counted as empty text. When province equals city, the name is written once. For example,
     * province P, city P, district D, street S, streetNum 7 and no aoiName give PDS7, while
     * province P and city C give PCDS7.
     */
    public String getCurrentLocation() {
        if (StringUtils.isEmpty(currentLocation)) {
            if (locationMap != null) {
                String province = "";
                String city = "";
                String district = "";
                String street = "";
                String streetNum = "";
                String aoiName = "";
                if (StringUtils.isNotEmpty((String) locationMap.get("province"))) {
                    province = (String) locationMap.get("province");
                }
                if (StringUtils.isNotEmpty((String) locationMap.get("city"))) {
                    city = (String) locationMap.get("city");
                }
                if (StringUtils.isNotEmpty((String) locationMap.get("district"))) {
                    district = (String) locationMap.get("district");
                }
                if (StringUtils.isNotEmpty((String) locationMap.get("street"))) {
                    street = (String) locationMap.get("street");
                }
                if (StringUtils.isNotEmpty((String) locationMap.get("streetNum"))) {
                    streetNum = (String) locationMap.get("streetNum");
                }
                if (StringUtils.isNotEmpty((String) locationMap.get("aoiName"))) {
                    aoiName = (String) locationMap.get("aoiName");
                }

                if ((province).equals(city)) {
                    //省市相同时（如直辖市）只保留一次
                    currentLocation = city + district + street + streetNum + aoiName;
                } else {
                    currentLocation = province + city + district + street + streetNum + aoiName;
                }
            }
        }
        return currentLocation;
    }

    /**
     * A non-empty value set here is returned by getCurrentLocation instead of text built from the
     * map.
     */
    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public Long getCurrentTimeGetLocation() {
        return currentTimeGetLocation;
    }

    public void setCurrentTimeGetLocation(Long currentTimeGetLocation) {
        this.currentTimeGetLocation = currentTimeGetLocation;
    }

    /**
     * @description 清除存储的 地理位置信息和当前时间戳
     */
    public void clearLocationMsgAndTime() {
        // Clearing the cached strings makes the next getter calls rebuild them from whatever map
        // is stored next.
        this.locationMap = null;
        this.longitude = null;
        this.latitude = null;
        this.currentLocation = null;
        this.currentTimeGetLocation = null;
    }
}
