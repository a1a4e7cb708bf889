/*
 * Lazily created singleton that wraps a ScreenShotListenManager and forwards each screenshot path
 * it reports to a ScreenShotCallbak. Call initScreenShotManager first, then
 * listenerScreenShotResult and startListen, and stopListen when done. Each of the other methods
 * does nothing while no manager exists.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class ScreenShotFunctionUtil {

    private ScreenShotListenManager screenManager = null;
    private static final AtomicReference<ScreenShotFunctionUtil> instance = new AtomicReference<>();

    private ScreenShotFunctionUtil(){}

    /**
     * The lock is taken only while no instance exists, and the second check inside it stops two
     * racing callers from each building one.
     */
    public static ScreenShotFunctionUtil getInstance() {
        if (instance.get() == null) {
            synchronized (ScreenShotFunctionUtil.class) {
                if (instance.get() == null) {
                    instance.set(new ScreenShotFunctionUtil());
                }
            }
        }
        return instance.get();
    }


    public void initScreenShotManager(Context context) {
        screenManager = ScreenShotListenManager.newInstance(context);
    }

    /**
     * 监听截屏
     *
     */
    public void listenerScreenShotResult(ScreenShotCallbak callbak) {
        if (screenManager != null) {
            screenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    // A null callback is tolerated: the shot is then silently dropped.
                    if (callbak != null) {
                        callbak.onScreenShotSuccess(imagePath);
                    }
                }
            });
        }
    }


    public void startListen(){
        if (screenManager != null) {
            screenManager.startListen();
        }
    }

    public void stopListen(){
        if (screenManager != null) {
            screenManager.stopListen();
        }
    }


}
