/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalvebex.cube.platform;

public final class PlatformMarker {
}
