// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): a marker icon: a drawable resource or the default pin with a hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
