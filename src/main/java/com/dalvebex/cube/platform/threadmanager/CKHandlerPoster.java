/*
 * Posts CKTask and CKSyncPost objects to one Looper as messages tagged ASYNC or SYNC.
 * handleMessage then runs the carried object on that Looper's thread.
 */
package com.dalvebex.cube.platform.threadmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CKHandlerPoster extends Handler {
    private final int ASYNC = 1;
    private final int SYNC = 2;

    CKHandlerPoster(Looper looper) {
        super(looper);
    }

    void dispose() {
        // A null token removes every pending callback and message on this handler.
        removeCallbacksAndMessages(null);
    }

    void async(CKTask task, long delayMillis) {
        Message msg = new Message();
        msg.what = ASYNC;
        msg.obj = task;
        sendMessageDelayed(msg, delayMillis);
    }

    void asyncFront(CKTask task) {
        Message msg = new Message();
        msg.what = ASYNC;
        msg.obj = task;
        // Putting the message at the front lets it run before anything already queued.
        sendMessageAtFrontOfQueue(msg);
    }

    void sync(CKSyncPost post) {
        Message msg = new Message();
        msg.what = SYNC;
        msg.obj = post;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SYNC || msg.what == ASYNC) {
            if (msg.what == SYNC) {
                CKSyncPost post = (CKSyncPost) msg.obj;
                if (post != null) {
                    post.run();
                }
            } else {
                CKTask task = (CKTask) msg.obj;
                if (task != null) {
                    task.run();
                }
            }
        } else {
            // Messages with any other what value fall back to Handler's default handling.
            super.handleMessage(msg);
        }
    }
}
