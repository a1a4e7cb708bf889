// Stand-in for the mini-program container's component marker com.mpaas.core.spi.component.Mriver (mPaaS Mriver, not on Maven Central): MPInfo counts the Mriver component when this class loads
package com.mpaas.core.spi.component;

/**
 * Empty class in the spi component package, with no members.
 */
public final class Mriver {
}
