package com.galdarix.hfapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A button of a message: its text and link.
 */
public class DexBtnsEntity implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
