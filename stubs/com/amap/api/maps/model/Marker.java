// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): a marker on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker extends Overlay {
    final MarkerOptions options;

    public Marker(List<? super Overlay> owner, MarkerOptions options) {
        super(owner);
        this.options = options;
    }
}
