package com.galdarix.hfapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a Cube card hands the app: a path.
 */
public class ReceiveParameterFromCubeEntity implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
