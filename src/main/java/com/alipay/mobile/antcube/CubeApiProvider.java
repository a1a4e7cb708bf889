/*
 * Lazily creates a single CubeApiProvider by reflectively instantiating a named subclass, using
 * double-checked locking.
 */
package com.alipay.mobile.antcube;

import android.util.Log;

public abstract class CubeApiProvider implements CubeApi{
    /**
     * Volatile, so a thread that skips the lock sees a fully constructed instance.
     */
    private static volatile CubeApiProvider proxy;
    public static CubeApiProvider getInstance(){
        if (proxy == null){
            synchronized (CubeApiProvider.class){
                if (proxy == null){
                    try {
                        proxy = (CubeApiProvider)CubeApiProvider.class.getClassLoader().loadClass("com.alipay.mobile.antcube.CubeApiProviderImpl").newInstance();
                    }catch (Exception e){
                        // On failure getInstance returns null and the next call tries loading
                        // again, because proxy stays null.
                        Log.e("CubeApiProvider", "getInstance fail", e);
                    }
                }
            }
        }

        return proxy;
    }
}
