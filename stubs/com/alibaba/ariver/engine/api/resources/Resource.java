// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.resources.Resource (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.engine.api.resources;

public interface Resource {
}
