// Stand-in for the mini-program container's com.alibaba.ariver.app.api.EmbedType (mPaaS Mriver/Ariver/Nebula, not on Maven Central): page embedding kinds
package com.alibaba.ariver.app.api;

/** How a page is embedded. */
public enum EmbedType {
    NO, FULL, MINI
}
