/*
 * Sets up the native bridge and loads the JS framework into a global JS context. init runs the
 * native bridge setup once. initV8Bridge and preloadV8Bridge share initV8BridgeImpl, which does
 * the V8 native setup once inside a timing record, then creates the global context either from
 * bundle bytes or from script text. The script text is either a given string or the bundled asset
 * jsframework/main.js. Options for the context always come from
 * CKJSBridge.assembleDefaultOptions().
 */
package com.dalvebex.cube.cubebridge.api;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubecore.context.CKActivityLifecycle;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * CubeBridge初始化管理类
 */
public class CubeBridge {
    /**
     * Volatile, so a flag set on one thread is seen by the others.
     */
    private static volatile boolean mIsInit = false;
    private static volatile boolean mV8BridgeIsInit = false;

    /**
     * The flag is set only after initBridgeNative returns, so if the native call throws, the next
     * call tries again.
     */
    public static void init() {
        if (mIsInit) {
            return;
        }
        initBridgeNative();
        mIsInit = true;
    }


    /**
     * v8初始化方法
     * @param app
     * @param JSFRAMEWORKVER 框架版本
     * @param jsURL 框架脚本，为空时使用内置脚本
     * @param frameworkKeepedData 框架数据
     */
    public static void initV8Bridge(Application app, String JSFRAMEWORKVER,
            final String jsURL, final byte[] frameworkKeepedData) {
        CKLogUtil.i("init", "initV8Bridge enter");
        initV8BridgeImpl(app, JSFRAMEWORKVER, jsURL, frameworkKeepedData, false);
        CKLogUtil.i("init", "initV8Bridge leave");
    }


    /**
     * 离线包bytes读取
     * @param app
     * @param JSFRAMEWORKVER
     * @param frameworkKeepedData
     */
    public static void preloadV8Bridge(Application app, String JSFRAMEWORKVER, final byte[] frameworkKeepedData) {
        CKLogUtil.i("init", "preloadV8Bridge start");
        initV8BridgeImpl(app, JSFRAMEWORKVER, null, frameworkKeepedData, true);
        CKLogUtil.i("init", "preloadV8Bridge OK");
    }

    /**
     * Native setup runs only on the first call, but every call loads the framework again.
     */
    private static void initV8BridgeImpl(Application app, String JSFrameWorkVer, String jsURL, byte[] frameWorkData, boolean preload) {
        if (!mV8BridgeIsInit) {
            CKLogUtil.i("init", "initV8BridgeNative start");
            initV8BridgeNative();
            CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerInitBridgeBlock);
            CKLogUtil.i("init", "CubeBridgeSdk init");
            CKActivityLifecycle.getInstance();

            // Closes the timing record started above, so the measured span covers the lifecycle
            // singleton lookup and the log call.
            if (!mV8BridgeIsInit) {
                CKMonitorUtil.commitJavaRecord(
                        ICKPerformanceHandler.PerformanceType.CKAnalyzerInitBridgeBlock, null, null);
            }

            mV8BridgeIsInit = true;
        }

        // Non-empty bytes take precedence and jsURL is ignored; null or zero-length bytes fall
        // back to script text. preloadV8Bridge passes a null jsURL, so without bytes it loads the
        // bundled asset.
        if (frameWorkData != null && frameWorkData.length > 0) {
            preloadJSFrameWorkBytes(JSFrameWorkVer, frameWorkData);
        } else {
            preloadJSFrameWork( JSFrameWorkVer, jsURL);
        }
    }

    public static void initFalconBridge(String JSFrameWorkVer) {
        FalconBridge.initFalconBridge(JSFrameWorkVer);
    }

    /**
     * 以脚本方式加载框架，脚本为空时读取内置脚本
     * @param jsfwVersion
     * @param jsFrameworkAddress
     */
    public static void preloadJSFrameWork(String jsfwVersion, String jsFrameworkAddress) {
        CKLogUtil.i("init", "preloadJSFrameWork " + "userFrameworkJs isEmpty(): " +
                TextUtils.isEmpty(jsFrameworkAddress) + ", jsfwVersion: " + jsfwVersion);
        // A null or empty jsFrameworkAddress is replaced by the text of the bundled asset. Any
        // other value is passed unchanged in the same argument slot.
        CKJSBridge.createGlobalJsContext(jsfwVersion, TextUtils.isEmpty(jsFrameworkAddress) ? getJs("jsframework/main.js") : jsFrameworkAddress,
                null, CKJSBridge.getInstance().assembleDefaultOptions());
    }

    /**
     * 离线方式
     * @param jsfwVersion
     * @param bundleData
     */
    public static void preloadJSFrameWorkBytes(String jsfwVersion, byte[] bundleData) {
        // The script argument is null here, so the bytes are the only framework source.
        CKJSBridge.createGlobalJsContext(jsfwVersion, null, bundleData, CKJSBridge.getInstance().assembleDefaultOptions());
    }

    private static native void initV8BridgeNative();

    private static native void initBridgeNative();

    /**
     * Prefers a file at cube_test_temp/path on external storage and otherwise opens the same
     * relative path in assets. It reads in 8192-byte chunks, and any exception yields an empty
     * string.
     */
    private static String getDebugJs(String path) {
        InputStream is=null;
        BufferedInputStream bis=null;
        try {
            String cachePath = Environment.getExternalStorageDirectory() + File.separator + "cube_test_temp"+File.separator+path;
            File testAppx = new File(cachePath);
            Log.i("CubeBridge", "cb_ try use external appx: "+cachePath);
            if (testAppx.exists()) {
                is = new FileInputStream(testAppx);
            } else {
                Log.i("CubeBridge", "cb_ use appx in assets: "+path);
                is= ContextHolder.getApplicationContext().getAssets().open(path);
            }
            bis = new BufferedInputStream(is);
            byte [] result = new byte[8192];
            int len ;
            StringBuilder stringBuilder=new StringBuilder();
            while((len=bis.read(result))!=-1){
                stringBuilder.append(new String(result,0,len));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                // Both streams are closed in finally, whether reading succeeded or not.
                if(is!=null){
                    is.close();
                }
                if(bis!=null){
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads an asset line by line and adds "\n" after each line, so the result always ends with a
     * newline and "\r\n" endings become "\n". If the asset fails to open, the result is an empty
     * string; a read error partway through returns the text read so far.
     */
    private static String getJs(String path) {
        String str = "";
        try {
            InputStream is= ContextHolder.getApplicationContext().getAssets().open(path);
            BufferedReader reader=new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder=new StringBuilder();
            try {
                String line=null;
                while( (line=reader.readLine())!=null){
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            str=stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
