// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.track.EventTracker (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.kernel.api.track;

public interface EventTracker {
}
