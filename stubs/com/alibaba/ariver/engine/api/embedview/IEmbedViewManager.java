// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.embedview.IEmbedViewManager (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the embedded views manager
package com.alibaba.ariver.engine.api.embedview;

/** The native views embedded in a page. */
public interface IEmbedViewManager {
}
