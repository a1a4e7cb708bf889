// Stand-in for the mini-program container's com.mpaas.mriver.integration.MriverManifest (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container manifest
package com.mpaas.mriver.integration;

import com.alibaba.ariver.integration.RVManifest;
import com.mpaas.mriver.integration.extensions.MiniAppNavigationExtension;

import java.util.ArrayList;
import java.util.List;

/** The container's own bridges; an app subclass may put its own first (MriverEngine.setManifest). */
public class MriverManifest implements RVManifest {
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<>();
        list.add(BridgeExtensionManifest.make(MiniAppNavigationExtension.class));
        return list;
    }
}
