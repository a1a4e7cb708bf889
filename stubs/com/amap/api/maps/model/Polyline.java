// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): a line on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline extends Overlay {
    final PolylineOptions options;

    public Polyline(List<? super Overlay> owner, PolylineOptions options) {
        super(owner);
        this.options = options;
    }
}
