/*
 * Abstract base carrying the card uid and the `CubeCard` a module instance belongs to.
 */
package com.dalvebex.cube.antcrystal.api;

public abstract class CubeModule {
    public String cardUid;
    public CubeCard cubeCard;
}
