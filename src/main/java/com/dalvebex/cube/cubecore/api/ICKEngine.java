/*
 * Engine contract exposing its id, custom unit ratios by name, and custom fonts by name.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.platform.draw.CSFont;

import java.util.HashMap;
import java.util.Map;

public interface ICKEngine {

    String getEngineId();

    Map<String, Float> getCustomUnitRadio();

    HashMap<String, CSFont> getCustomFonts();

}
