/*
 * Runnable that queues a CubePreInitTask as an idle task through TaskScheduleService unless a
 * config switch turns it off. Both services are looked up in the launcher's micro-application
 * context.
 */
package com.alipay.mobile.antcube.pipeline;

import android.text.TextUtils;

import com.dalvebex.cube.antcrystal.util.AntCubeLog;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class HomeInitTaskForCube implements Runnable{

    @Override
    public void run() {
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String preDownLoad = configService.getConfig("disable_cube_idle_preload");
        // TextUtils.equals accepts a null config value, so a missing key leaves preloading on;
        // only the exact value "Y" skips scheduling.
        if(TextUtils.equals("Y", preDownLoad)){
            AntCubeLog.i("disable cube preload , return ");
            return;
        }

        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // The CubePreInitTask constructor logs right here, while its run logs only when the
        // scheduler executes it.
        taskScheduleService.addIdleTask(new CubePreInitTask(), "cubeInit", 10);
    }
}
