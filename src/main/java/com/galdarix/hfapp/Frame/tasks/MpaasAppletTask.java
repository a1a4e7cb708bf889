package com.galdarix.hfapp.Frame.tasks;

import android.app.Application;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.galdarix.hfapp.Frame.Application10;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.TinyPopMenuProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.galdarix.hfapp.js.AppletTinyPopMenuProviderImpl;
import com.galdarix.hfapp.js.H5NebulaFileProviderImpl;
import com.galdarix.hfapp.js.H5PageCloseJSApiPlugin;
import com.galdarix.hfapp.js.HFOSSUploadFilePlugin;
import com.galdarix.hfapp.js.MyJSApiPlugin;
import com.galdarix.hfapp.js.NewAddJSApiPlugin;
import com.galdarix.hfapp.js.util.PrepareFilterUtil;
import com.galdarix.hfapp.mpaasmriver.MriverAppManifest;
import com.galdarix.hfapp.mpaasmriver.MriverInitImpl;
import com.galdarix.hfapp.widget.MPaasH5UaProviderImpl;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.core.impl.MPInit;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.api.integration.Mriver;
import com.smartzheng.launcherstarter.task.Task;

/**
 * Start task: the mPaaS framework (with the Cube card service its meta info declares), the
 * mini-program container, initialised with the app's MriverInitImpl (bridges, proxies, points) and
 * its manifest, and the H5 container with the app's plugins and providers.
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
        // Mini-program bridges of the app's manifest (its back navigation first)
        MriverEngine.setManifest(new MriverAppManifest());
        // H5 container: the app's plugins with the actions each handles, and its providers
        MPNebula.registerH5Plugin(MyJSApiPlugin.class.getName(), "", "page", PrepareFilterUtil.allFilterNames);
        MPNebula.registerH5Plugin(NewAddJSApiPlugin.class.getName(), "", "page", PrepareFilterUtil.newJsApi);
        MPNebula.registerH5Plugin(H5PageCloseJSApiPlugin.class.getName(), "", "page", PrepareFilterUtil.h5PageCloseJsApi);
        MPNebula.registerH5Plugin(HFOSSUploadFilePlugin.class.getName(), "", "page", HFOSSUploadFilePlugin.uploadFileJsApi);
        H5Utils.setProvider(H5NebulaFileProvider.class.getName(), new H5NebulaFileProviderImpl());
        H5Utils.setProvider(TinyPopMenuProvider.class.getName(), new AppletTinyPopMenuProviderImpl());
        H5Utils.setProvider(H5UaProvider.class.getName(), new MPaasH5UaProviderImpl());
    }
}
