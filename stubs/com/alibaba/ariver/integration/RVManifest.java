// Stand-in for the mini-program container's com.alibaba.ariver.integration.RVManifest (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container manifest
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;

import java.util.List;

/** What the container loads: its bridge classes. */
public interface RVManifest {
    List<BridgeExtensionManifest> getBridgeExtensions();

    class BridgeExtensionManifest {
        public final Class<? extends BridgeExtension> extensionClass;

        private BridgeExtensionManifest(Class<? extends BridgeExtension> extensionClass) {
            this.extensionClass = extensionClass;
        }

        public static BridgeExtensionManifest make(Class<? extends BridgeExtension> extensionClass) {
            return new BridgeExtensionManifest(extensionClass);
        }
    }
}
