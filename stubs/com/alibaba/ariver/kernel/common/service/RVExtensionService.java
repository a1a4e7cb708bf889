// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.service.RVExtensionService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the extension service
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;

/** Registers extensions at run time. */
public interface RVExtensionService {
    ExtensionManager getExtensionManager();

    interface ExtensionManager {
        ExtensionRegistry getExtensionRegistry();
    }

    interface ExtensionRegistry {
        void register(ExtensionMetaInfo info);
    }

    RVExtensionService DEFAULT = () -> () -> info -> ExtensionPoint.register(info.extensionClass, info.points);
}
