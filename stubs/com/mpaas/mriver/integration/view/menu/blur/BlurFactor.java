// Stand-in for the mini-program container's com.mpaas.mriver.integration.view.menu.blur.BlurFactor (mPaaS Mriver/Ariver/Nebula, not on Maven Central): blur settings
package com.mpaas.mriver.integration.view.menu.blur;

/** How to blur: down-sampling, target size and an overlay colour. */
public class BlurFactor {
    public int width;
    public int height;
    public int sampling = 1;
    public int radius = 25;
    public int color;
}
