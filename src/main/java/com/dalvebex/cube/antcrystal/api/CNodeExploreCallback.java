/*
 * Receives the exposure log entries collected from a card.
 */
package com.dalvebex.cube.antcrystal.api;

import java.util.List;

public interface CNodeExploreCallback {
    void onResult(List<CubeExploreLog> elements);
}
