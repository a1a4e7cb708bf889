// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5CoreNode (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an H5 container node
package com.alipay.mobile.h5container.api;

/** A node of the H5 container (service, session, page) plugins are attached to. */
public interface H5CoreNode {
}
