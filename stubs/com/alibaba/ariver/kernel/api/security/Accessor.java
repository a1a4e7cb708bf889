// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.security.Accessor (mPaaS Mriver/Ariver/Nebula, not on Maven Central): a permission holder
package com.alibaba.ariver.kernel.api.security;

import java.util.List;

/** Something that asks for permissions. */
public interface Accessor {
    List<? extends Permission> usePermissions();

    void inquiry(List<? extends Permission> permissions, InquiryCallback callback);

    Group getGroup();

    interface InquiryCallback {
        void onResult(boolean granted);
    }
}
