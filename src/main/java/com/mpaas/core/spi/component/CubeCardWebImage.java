/*
 * Declares an empty final class in the component package, with no members.
 */
package com.mpaas.core.spi.component;

public final class CubeCardWebImage {

}
