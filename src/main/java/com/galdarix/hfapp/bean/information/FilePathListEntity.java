/*
 * Describes one attachment by display name, path, icon URL and an int source;
 * InformationDetailEntity.MessageInfo keeps a list of these.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * An attachment of a message.
 */
public class FilePathListEntity implements Serializable {
    private String name;
    private String path;
    private String iconUrl;
    /**
     * Primitive int, so an attachment without a source reads as 0; this class gives no meaning to
     * the values, so callers decide what each one means.
     */
    private int source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
