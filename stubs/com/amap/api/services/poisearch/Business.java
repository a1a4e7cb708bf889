// Stand-in for the AMap search SDK (com.amap.api.services, not on Maven Central): business details of a POI (none known here).
package com.amap.api.services.poisearch;

public class Business {
    private String businessArea;

    public String getBusinessArea() {
        return businessArea;
    }
}
