package com.pelrofen.sdk.newkey;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.sdk.utils.LogUtils;

public class ICCardUtil extends AppkeySdkNew{

    /**
     * One shared instance serves every call, so cached fields persist between initialisations.
     */
    private static ICCardUtil sICCardUtil = new ICCardUtil();

    private static String nativeVersionName = "";


    /**
     *
     * @param context application context
     * @param appKey desc: 在线或者可升级离线Key
     * @param engineKey desc: n/a; 可不填
     * @param odKey n/a检测不用
     * @param envKey n/a检测不用
     * @return Auth code ,if return equals 0 , Authorization Succeed.
     */
    public static int initICCardRecognizer(Context context, String appKey, String engineKey, String odKey, String envKey){
        // A null context or empty key is rejected before any preferences or network access.
        if (context == null){
            throw new RuntimeException("context cannot be null, please specify one");
        }

        if (TextUtils.isEmpty(appKey)){
            throw new RuntimeException("appKey cannot be null, please specify one");
        }
        return sICCardUtil.InitEngine(context, appKey, engineKey, odKey, envKey);
    }

    /**
     * Release resident memory
     */
    public static void ReleaseMemory(){
        try{
            LogUtils.log();
            // A missing native library is only logged, so the call never throws
            // UnsatisfiedLinkError.
            BCREngine.ReleaseEngine();
        }catch (final UnsatisfiedLinkError e){
            LogUtils.log(e.getMessage());
        }
    }

    /**
     * get native library version name
     * @return
     */
    public static String GetVersion(){
        try{
            LogUtils.log();

            // If the native call fails, the last value read is returned, or "" if none was read.
            nativeVersionName = BCREngine.GetVersion();
        }catch (final UnsatisfiedLinkError e){
            LogUtils.log(e.getMessage());
        }
        return nativeVersionName;
    }

}
