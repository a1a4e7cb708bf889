// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo (mPaaS Mriver/Ariver/Nebula, not on Maven Central): extension registration data
package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.List;

/** An extension class and the points it serves. */
public class ExtensionMetaInfo {
    public final String bundleName;
    public final String extensionClass;
    public final List<String> points;

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> points) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.points = points;
    }
}
