/*
 * Lets a pull-to-refresh host ask whether its list can be pulled down or up right now.
 */
package com.dalvebex.cube.cubecore.component.list.view;

public interface CKPullControl {

    boolean canPullDown();

    boolean canPullUp();
}
