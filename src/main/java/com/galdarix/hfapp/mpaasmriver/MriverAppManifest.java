/*
 * Supplies the container's bridge extension list with MriverNavigationExtension first, ahead of
 * every extension from the parent manifest.
 */
package com.galdarix.hfapp.mpaasmriver;

import com.alibaba.ariver.integration.RVManifest;
import com.mpaas.mriver.integration.MriverManifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Mriver框架扩展插件类
 */
public class MriverAppManifest extends MriverManifest {

    /**
     * 配置对应的插件
     *
     * @return 自定义插件在前的插件列表
     */
    @Override
    public List<RVManifest.BridgeExtensionManifest> getBridgeExtensions() {
        List<RVManifest.BridgeExtensionManifest> bridgeExtensions = super.getBridgeExtensions();
        // A new list is built, so the list returned by super is not modified.
        List<RVManifest.BridgeExtensionManifest> bridgeExtensionAll = new ArrayList<>();
        // Added before the defaults, so it comes first in the returned list.
        bridgeExtensionAll.add(RVManifest.BridgeExtensionManifest.make(MriverNavigationExtension.class));
        bridgeExtensionAll.addAll(bridgeExtensions);
        return bridgeExtensionAll;
    }
}
