/*
 * Runnable whose constructor and run method each write one info log line under the CubePreInitTask
 * tag and do nothing else.
 */
package com.alipay.mobile.antcube.pipeline;

import com.alipay.mobile.common.logging.LogCatLog;

public class CubePreInitTask  implements Runnable{

    private static final String TAG = "CubePreInitTask";

    public CubePreInitTask(){
        LogCatLog.i(TAG, "CubePreInitTask init");
    }

    @Override
    public void run() {
        LogCatLog.i(TAG, "CubePreInitTask runStart....");
    }
}
