/*
 * Component protocol that also yields the data map that map callbacks fire events against.
 */
package com.dalvebex.cube.cubecore.component.map.callback;

import com.dalvebex.cube.platform.component.ICKComponentProtocol;

import java.util.Map;

public interface ICKComponentProxy extends ICKComponentProtocol {

    Map<String,Object> obtainComponentData();

}
