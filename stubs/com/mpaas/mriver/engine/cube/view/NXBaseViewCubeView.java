// Stand-in for the mini-program container's com.mpaas.mriver.engine.cube.view.NXBaseViewCubeView (mPaaS Mriver, not on Maven Central): a page render drawn by the Cube engine. Its getCkView() returns the Cube view (com.dalvebex CKView).
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.api.Render;
import com.dalvebex.cube.cubecore.api.CKView;

/** A page render drawn by the Cube engine. */
public interface NXBaseViewCubeView extends Render {
    CKView getCkView();
}
