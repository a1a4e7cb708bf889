package com.dalvebex.cube.cubecore.component.recycler.adapter;

/**
 * A section whose cells the engine renders; cellDataCount is the number of cells.
 */
public class CKSection extends CKBaseSection {

    public int cellDataCount;

    @Override
    public int getContentItemsTotal() {
        return cellDataCount;
    }
}
