// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): the address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String formatAddress;
    private final StreetNumber streetNumber;
    private final List<PoiItem> pois;

    RegeocodeAddress(String country, String province, String city, String district, String formatAddress,
                     StreetNumber streetNumber, List<PoiItem> pois) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.formatAddress = formatAddress;
        this.streetNumber = streetNumber;
        this.pois = pois;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
