/*
 * Holds one section's row counts for the list adapter: an optional header row, cellDataCount cells
 * and an optional footer row, whose sum getSectionItemsTotal reports.
 */
package com.dalvebex.cube.cubecore.component.list.adapter;

public class CKListSection {

    public int cellDataCount;
    private boolean hasHeader = false;
    private boolean hasFooter = false;

    /**
     * For example, a header, a footer and 3 cells total 5.
     */
    int getSectionItemsTotal() {
        int sectionCellQty = 0;
        if (hasHeader)
            sectionCellQty++;
        if (hasFooter)
            sectionCellQty++;
        sectionCellQty += cellDataCount;
        return sectionCellQty;
    }

    final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    final boolean hasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

}
