/*
 * Feeds render requests and display timestamps into two main-thread run loops. Each loop's batch
 * size is set lazily on its first commit, and both loops hand drained items to empty callbacks.
 */
package com.dalvebex.cube.cubecore.runloop;

import com.dalvebex.cube.platform.util.CKConfigUtil;

public class CKRunloopManager {

    static boolean isSet = false;
    static boolean loopIsSet = false;

    /**
     * The batch size is read from config only on the first call, so later config changes are not
     * picked up.
     */
    public static void commitRender(String i) {
        if (!loopIsSet) {
            loop.batch = runloopBatchSize();
            loopIsSet = true;
        }
        loop.sendMsg(i);
    }

    static CRMainRunloop loop = new CRMainRunloop(new CRMainRunloop.Callback() {
        @Override
        public void onDone(Object data) {

        }
    });

    public static void commitDisplayRender(long timeStamp) {
        if (!isSet) {
            displayLoop.batch = 100000;
            isSet = true;
        }
        displayLoop.sendMsg(timeStamp);
    }

    static CRMainRunloop displayLoop = new CRMainRunloop(new CRMainRunloop.Callback() {
        @Override
        public void onDone(Object data) {

        }
    });

    /**
     * For example, "12" gives 12, "0" or "-3" gives 1 through Math.max, and "abc" or an empty
     * value gives 5.
     */
    private static int runloopBatchSize() {
        //use config if passed valid value, if not，fallback to default;
        String batch = CKConfigUtil.getConfig("CR_Runloop_Batch_Size");
        int defaultRunloopBatchSize = 5;
        if (batch != null && batch.length() > 0) {
            try {
                return Math.max(1, Integer.parseInt(batch));
            } catch (NumberFormatException e) {
                return defaultRunloopBatchSize;
            }
        }
        return defaultRunloopBatchSize;
    }

}
