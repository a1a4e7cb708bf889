package com.mpaas.cube.adapter.extension;

/**
 * 模块Marker
 */
public final class AdapterExtensionMarker {
}
