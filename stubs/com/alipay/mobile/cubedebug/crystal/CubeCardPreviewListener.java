// Stand-in for the cube card debugger's CubeCardPreviewListener (mPaaS cube-card-dev, not on Maven
// Central): told when a previewed card was compiled and built.
package com.alipay.mobile.cubedebug.crystal;

import com.dalvebex.cube.antcrystal.api.CubeCard;

public interface CubeCardPreviewListener {
    void onPreViewFinish(boolean compile, CubeCard card);
}
