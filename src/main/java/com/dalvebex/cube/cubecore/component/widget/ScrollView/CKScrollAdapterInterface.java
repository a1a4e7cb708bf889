package com.dalvebex.cube.cubecore.component.widget.ScrollView;

/**
 * Sizes a scroll adapter reports: its content size, and the offset of the first rows.
 */
public interface CKScrollAdapterInterface {
    float getContentHeight();

    float getContentWidth();

    /** Width of the rows before rowCount, i.e. the x offset of that row. */
    int getTotalWidth(int rowCount);

    /** Height of the rows before rowCount, i.e. the y offset of that row. */
    int getTotalHeight(int rowCount);
}
