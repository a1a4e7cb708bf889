// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): SKELETON
package com.alibaba.ariver.engine.api.extensions.resources.model;

public class ResourceLoadContext {
}
