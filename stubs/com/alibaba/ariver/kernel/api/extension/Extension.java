// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.extension.Extension (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the base of bridges and extension points
package com.alibaba.ariver.kernel.api.extension;

/** Something the container loads and calls: bridges and extension points. */
public interface Extension {
    void onInitialized();

    void onFinalized();
}
