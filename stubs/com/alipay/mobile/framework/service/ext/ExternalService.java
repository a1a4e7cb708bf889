// Stand-in for the mPaaS framework's ExternalService (not on Maven Central): a service the
// MicroApplicationContext creates, attaches and starts.
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public abstract class ExternalService {
    private MicroApplicationContext microApplicationContext;

    public void attachContext(MicroApplicationContext context) {
        this.microApplicationContext = context;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext != null ? microApplicationContext
                : LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    /** Called by the framework to start the service. */
    public final void create(Bundle bundle) {
        onCreate(bundle);
    }

    public final void destroy(Bundle bundle) {
        onDestroy(bundle);
    }

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onDestroy(Bundle bundle);
}
