// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.security.Group (mPaaS Mriver/Ariver/Nebula, not on Maven Central): an accessor group
package com.alibaba.ariver.kernel.api.security;

/** The group an accessor belongs to. */
public enum Group {
    NORMAL
}
