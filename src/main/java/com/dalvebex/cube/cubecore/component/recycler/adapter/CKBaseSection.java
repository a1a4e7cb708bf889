package com.dalvebex.cube.cubecore.component.recycler.adapter;

/**
 * One section's shape: an optional header, an optional footer and its content items.
 */
public abstract class CKBaseSection {

    private boolean hasHeader = false;
    private boolean hasFooter = false;

    /** Number of content items, header and footer not counted. */
    public abstract int getContentItemsTotal();

    /** Rows the section takes in the adapter. Example: header, footer and 4 items give 6. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }
}
