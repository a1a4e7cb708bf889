/*
 * Loads native libraries and classes. Library loads go through the class-loader handler from
 * CKHandlerManager when one is set, and through System.loadLibrary otherwise. The overload that
 * takes a performance type records the load between CKMonitorUtil start and commit calls.
 */
package com.dalvebex.cube.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

public class CKClassUtils {

    private static final String TAG = "PLATFORM:CKClassUtils";

    private static ICKClassLoaderHandler getClassHandler(){
        return CKHandlerManager.getInstance().getClassLoaderHandler();
    }

    /**
     * Logs any Throwable, such as UnsatisfiedLinkError, and rethrows it unless ignoreError is
     * true.
     */
    public static void loadLibrary(Context context, String libName,boolean ignoreError){
        try{
            if(getClassHandler() != null){
                CKLogUtil.i("init","load so library "+libName + " by " + getClassHandler());
                getClassHandler().doLoadLibrary(context,libName);
            }else{
                CKLogUtil.i("init","load so library "+libName);
                System.loadLibrary(libName);
            }
        }catch (Throwable t){
            CKLogUtil.e("init","load so library fail "+libName,t);
            if(!ignoreError){
                throw t;
            }
        }
    }

    /**
     * Returns null for an empty name or when loading fails; a null context also ends here, because
     * its exception is caught. The cast is unchecked, so a class that does not extend T fails only
     * where it is used.
     */
    static public <T> Class<? extends T> getClass(String clazz,Context context){
        if(TextUtils.isEmpty(clazz)){
            return null;
        }
        try{
            ClassLoader classLoader = context.getClassLoader();
            return (Class<? extends T>) classLoader.loadClass(clazz);
        }catch (Exception e){
            CKLogUtil.e(TAG,"loadClass fail "+clazz,e);
        }
        return null;
    }

    /**
     * The commit record runs only when loadLibrary returns normally; if it rethrows, the started
     * record is never committed.
     */
    public static void loadLibrary(Context context, String libName,boolean ignoreError, ICKPerformanceHandler.PerformanceType performanceType) {
        if(null != performanceType){
            CKMonitorUtil.startJavaRecord(performanceType);
        }
        loadLibrary(context,libName,ignoreError);
        if(null != performanceType){
            CKMonitorUtil.commitJavaRecord(performanceType,null,null);
        }
    }
}
