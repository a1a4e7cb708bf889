/*
 * Model for the filter: each group holds a title and a list of Children, and each child holds a
 * numeric source, a display name, a count and a selected flag. Both classes implement
 * Serializable, so groups can travel in a Bundle or Intent as long as the list implementation is
 * serializable too.
 */
package com.galdarix.hfapp.widget.filterpop;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the message filter: a type title and its sources (chips) with their selection.
 */
public class FiltrateBean implements Serializable {
    private String typeName;
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    /**
     * Static nested, so a serialized child carries no reference to an enclosing group.
     */
    public static class Children implements Serializable {
        private int source;
        private String sourceName;
        private int msgSourceCount;
        /**
         * Selection lives on each child, so whoever builds the chips reads and writes it here.
         */
        private boolean selected;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getSourceName() {
            return sourceName;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public int getMsgSourceCount() {
            return msgSourceCount;
        }

        public void setMsgSourceCount(int msgSourceCount) {
            this.msgSourceCount = msgSourceCount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
