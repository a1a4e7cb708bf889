package com.dalvebex.cube.cubecore.component.widget.ScrollView;

import com.dalvebex.cube.cubecore.component.widget.CKPView;

import java.util.ArrayList;

/**
 * A scroll content view that renders the cells its adapter provides.
 */
public interface CKScrollInterface {
    ArrayList<CKPView> visibleCells();

    void reloadData();

    void setAdapter(CKScrollRenderInterface adapter);
}
