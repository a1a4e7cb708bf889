package com.mpaas.cube.adapter.api;

/**
 * 空标记类
 */
public final class EmptyMarker {
}
