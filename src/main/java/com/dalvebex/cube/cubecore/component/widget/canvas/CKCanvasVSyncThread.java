/*
 * Runs one lazily created background HandlerThread for canvas vsync work. getInstance builds and
 * starts it under the class lock. start launches the thread, binds a Handler to its looper and
 * queues VsyncWaiter setup with the window manager, so that setup runs on this thread before any
 * later posted task. post needs start to have run, since mHandler is set there.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import com.dalvebex.cube.platform.context.ContextHolder;

public class CKCanvasVSyncThread {
    private HandlerThread canvasVSyncThread = null;
    private static CKCanvasVSyncThread instance = null;
    private Handler mHandler;
    private static Handler main_handler;


    private CKCanvasVSyncThread() {
        canvasVSyncThread = new HandlerThread("__Screen_VSync_Thread__");
    }


    synchronized static public CKCanvasVSyncThread getInstance() {
        if (instance == null) {
            instance = new CKCanvasVSyncThread();
            // Thread.start throws if called twice, so start must not be called again on this
            // instance.
            instance.start();
        }
        return instance;
    }

    public void start() {
        canvasVSyncThread.start();
        mHandler = new Handler(canvasVSyncThread.getLooper());
        post(new Runnable() {
            @Override
            public void run() {
                Context application = ContextHolder.getApplicationContext();
                WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
                CKCanvasComponentHelper.VsyncWaiter.getInstance(windowManager).init();
            }
        });
    }


    public void post(final Runnable runnable) {
        mHandler.post(runnable);
    }
}
