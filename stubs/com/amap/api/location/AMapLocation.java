// Stand-in for the AMap location SDK (com.amap.api.location, not on Maven Central): a location result: position, address parts
// and error code (0 = success). Plain fields, so it converts to and from JSON.
package com.amap.api.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the SDK's AMapLocation, which extends android.location.Location, this class extends
 * nothing, so Location methods such as getTime are absent.
 */
public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int LOCATION_TYPE_GPS = 1;

    private String provider;
    private double latitude;
    private double longitude;
    private float accuracy;
    private int errorCode;
    private String errorInfo = "success";
    private String locationDetail;
    private int locationType;
    private int gpsAccuracyStatus = -1;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String poiName;
    private String aoiName;

    public AMapLocation(String provider) {
        this.provider = provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * Nothing in this stub sets this value, so it always reads -1, while the SDK fills in the GPS
     * signal state.
     */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    /** The result as JSON ("lat"/"lon" for the position); the type argument picks no subset here. */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("provider", provider);
            json.put("lat", latitude);
            json.put("lon", longitude);
            json.put("accuracy", accuracy);
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            json.put("locationDetail", locationDetail);
            json.put("locationType", locationType);
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            json.put("address", address);
            json.put("poiName", poiName);
            json.put("aoiName", aoiName);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
