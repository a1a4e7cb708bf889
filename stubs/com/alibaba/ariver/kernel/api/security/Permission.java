// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.security.Permission (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a permission
package com.alibaba.ariver.kernel.api.security;

/** A permission an accessor may ask for. */
public interface Permission {
}
