// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.ProcessUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the process helper
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;

import com.mpaas.mriver.resource.api.util.MRAppUtil;

/** Tells whether this is the app's main process (process name equals the package name). */
public class ProcessUtils {
    public static boolean isMainProcess() {
        Context context = MRAppUtil.getAppContext();
        String process = Application.getProcessName();
        return context == null || process == null || process.equals(context.getPackageName());
    }
}
