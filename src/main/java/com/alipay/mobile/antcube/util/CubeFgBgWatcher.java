/*
 * Forwards process background events to CKFalconPageT2 and ignores foreground events. The callback
 * is registered once, when instance() first loads the holder, so watching starts only after that
 * call.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;

/**
 * 将前后台的回调转给Cube
 */

public class CubeFgBgWatcher {

    private static class InstanceHolder {
        private static final CubeFgBgWatcher INSTANCE = new CubeFgBgWatcher();
    }

    public static CubeFgBgWatcher instance() {
        return InstanceHolder.INSTANCE;
    }

    private CubeFgBgWatcher() {
        ProcessFgBgWatcher.getInstance().registerCallback(new ProcessFgBgWatcher.FgBgCallback() {
            @Override
            public void onMoveToBackground(String processName) {
                CKFalconPageT2.instance().onBackground();
            }
            @Override
            public void onMoveToForeground(String processName) {
                // do nothing
            }
        });
    }
}
