// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not on Maven Central): something drawn on the map; remove() takes it off again.
package com.amap.api.maps.model;

public abstract class Overlay {
    private final java.util.List<? super Overlay> owner;

    Overlay(java.util.List<? super Overlay> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
