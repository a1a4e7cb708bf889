// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the marker of a JS-API class
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** A class whose public @ActionFilter methods a page can call by name. */
public interface BridgeExtension extends Extension {
}
