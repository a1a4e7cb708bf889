package com.galdarix.hfapp.Frame.tasks;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.utils.NormalConfig;
import com.smartzheng.launcherstarter.task.Task;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Start task (after privacy consent): registers the app with the WeChat SDK.
 */
public class WxSdkInitTask extends Task {
    @Override
    public void run() {
        WXAPIFactory.createWXAPI(Application10.getAppContext(), NormalConfig.WXAPP_ID, true).registerApp(NormalConfig.WXAPP_ID);
    }
}
