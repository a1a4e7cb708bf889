/*
 * Carries one place found on the map: title and snippet text, province, city and adName, its
 * coordinates, and an optional distance. It holds only data and accessors.
 */
package com.galdarix.hfapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A place found on the map.
 */
public class HFMapPoiEntity implements Serializable {
    private String title;
    private String snippet;
    private String provinceName;
    private String cityName;
    private String adName;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0, not null.
     */
    private double latitude;
    private double longitude;
    /**
     * A boxed Double, so a place without a distance holds null, and unboxing that into a double
     * throws.
     */
    private Double distance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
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

    /**
     * May return null; see the field.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
