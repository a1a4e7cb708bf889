// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): how the own-location dot behaves.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
