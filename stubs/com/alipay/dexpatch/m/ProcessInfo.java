// Stand-in for mPaaS's ProcessInfo (not on Maven Central): whether the current process is the app's
// main process (its name equals the package name).
package com.alipay.dexpatch.m;

import android.app.Application;
import android.content.Context;

public class ProcessInfo {
    private final Context context;

    public ProcessInfo(Context context) {
        this.context = context;
    }

    public boolean isMainProcess() {
        String name = Application.getProcessName();
        return name == null || context == null || name.equals(context.getPackageName());
    }
}
