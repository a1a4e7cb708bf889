package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import com.dalvebex.cube.cubecore.component.widget.CKPView;

/**
 * What a scroll content view asks its adapter when it renders cells.
 */
public interface CKScrollRenderInterface {
    void showCell(CKPView cell, int position);

    int numberOfRows();

    float incisionForIndex(int index);

    void onCellRecycled(CKPView cell);

    int getScrollWidth();

    int getScrollHeight();

    int getScrollDistance();
}
