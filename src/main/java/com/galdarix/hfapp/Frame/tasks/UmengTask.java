package com.galdarix.hfapp.Frame.tasks;

import com.galdarix.hfapp.Frame.Application10;
import com.smartzheng.launcherstarter.task.Task;
import com.umeng.commonsdk.UMConfigure;

/**
 * Start task (after privacy consent): initialises Umeng with the key preInit was given.
 */
public class UmengTask extends Task {
    @Override
    public void run() {
        UMConfigure.init(Application10.getAppContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
