package com.dalvebex.cube.antcrystal.template;

import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;

/**
 * One card request of a batch query: its config and the caller's callback.
 */
public class CrystalQueryInfo {
    public final CubeCardConfig config;
    public final CCardCallback callback;

    public CrystalQueryInfo(CubeCardConfig config, CCardCallback callback) {
        this.config = config;
        this.callback = callback;
    }
}
