// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.LoadParams (mPaaS Mriver/Ariver/Nebula, not on Maven Central): engine parameters
package com.alibaba.ariver.engine.api.bridge.model;

/** Parameters of an engine step. */
public class LoadParams {
}
