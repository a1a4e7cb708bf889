// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.resources.ResourceLoadPoint (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
}
