// Stand-in for the mini-program container's com.alibaba.ariver.kernel.api.track.Event (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.kernel.api.track;

public class Event {
}
