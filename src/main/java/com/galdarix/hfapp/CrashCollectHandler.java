/*
 * Constructing the handler installs it for the whole process and chains it to the earlier default
 * handler. Saving and queueing are guarded together, so a failure while recording a crash never
 * stops the crash from reaching the earlier handler.
 */
package com.galdarix.hfapp;

import android.util.Log;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.hfuploadlog.UploadLogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects crashes: becomes the default uncaught-exception handler, writes the stack trace to
 * files/crash/crash-&lt;time&gt;.txt, queues it as an app log, then hands the crash on to the handler that
 * was there before.
 */
public class CrashCollectHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashCollectHandler";
    private final Thread.UncaughtExceptionHandler previous;

    public CrashCollectHandler() {
        // The earlier handler must be read before this one is set, or it would capture itself and
        // loop on every crash.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            long now = System.currentTimeMillis();
            File dir = new File(Application10.getAppContext().getFilesDir(), "crash");
            // The result is ignored; if the folder can't be made, the FileWriter throws and the
            // catch below logs it.
            dir.mkdirs();
            // One file per crash, named crash- plus the millisecond time.
            try (FileWriter writer = new FileWriter(new File(dir, "crash-" + now + ".txt"))) {
                writer.write(stack.toString());
            }
            Map<String, Object> body = new HashMap<>();
            body.put("thread", thread.getName());
            body.put("stack", stack.toString());
            HFUploadLogManager.getInstance().writeLog(UploadLogUtil.createLogMap(TAG, "0", body, 1, "",
                    StringUtils.formatDateTime(now), "安卓端崩溃"));
        } catch (Throwable e) {
            Log.e(TAG, "crash not saved", e);
        }
        // With no earlier handler, nothing more is done here once the crash is recorded.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
