// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): a circle on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle extends Overlay {
    final CircleOptions options;

    public Circle(List<? super Overlay> owner, CircleOptions options) {
        super(owner);
        this.options = options;
    }
}
