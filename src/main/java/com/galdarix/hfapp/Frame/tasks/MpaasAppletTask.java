package com.galdarix.hfapp.Frame.tasks;

import android.app.Application;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.mpaasmriver.MriverInitImpl;
import com.mpaas.core.impl.MPInit;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.api.integration.Mriver;
import com.smartzheng.launcherstarter.task.Task;

/**
 * Start task: the mPaaS framework (with the Cube card service its meta info declares) and the
 * mini-program container, initialised with the app's MriverInitImpl (bridges, proxies, points).
 */
public class MpaasAppletTask extends Task {
    private static final String TAG = "MpaasAppletTask";
    private static final String CUBE_META_INFO = "com.mpaas.cube.adapter.com_mpaas_cube_adapter_FrameworkMetaInfo";

    @Override
    public void run() {
        Application application = Application10.getApplication();
        LauncherApplicationAgent.init(application);
        try {
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().loadMetaInfo(CUBE_META_INFO);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cube service not started", e);
        }
        MPInitParam param = new MriverInitImpl().initParam(application);
        MPInit.setMPInitParam(param);
        Mriver.init(application, param);
    }
}
