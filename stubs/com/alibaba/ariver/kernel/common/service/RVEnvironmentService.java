// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.service.RVEnvironmentService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the environment service
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The container's environment: the activity on top. */
public interface RVEnvironmentService {
    WeakReference<Activity> getTopActivity();
}
