package com.dalvebex.cube.cubecore.component;

import com.dalvebex.cube.platform.context.CKCanvas;

/**
 * A container view the engine lays out and paints: frame, painted layers, message ids per render
 * block, and touch interception.
 */
public interface CKContainerInterface {
    void updateFrame(int x, int y, int width, int height);

    void updateCanvas(CKCanvas canvas, long index, int layerIndex, int layerCount, int x, int y, int w, int h);

    void setMsgId(long id, int renderIndex, int blocks);

    long getMsgId(int renderIndex, int blocks);

    void setIntercept(boolean intercept);

    boolean getIntercept();
}
