/*
 * Prepares the native JS engine and runs all of its work on the thread behind
 * CKThreadManager.getOwnedJSIPoster. The first step is ensureJSIReady, which runs on the caller's
 * thread: it asks the UC service handler to verify libwebviewuc.so and libjsi.so, and if they are
 * not confirmed, removes them, unzips them again and waits up to 13 seconds for both files to
 * appear. After that, preload posts a task that loads the JSI and v8 bridge libraries. initialize
 * posts a task that does the same loads if preload has not done them and then creates the named
 * engine instance. A flag file that exists only while loadSo runs lets a later start detect a load
 * that never finished and rebuild the libraries. Creating contexts, destroying contexts and
 * shutdown are also posted to the JSI poster, and they look the engine up by sInstanceName.
 */
package com.dalvebex.cube.platform.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKUCServiceHandler;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JSINativeManager {
    private static final String TAG = "JSINativeManager";
    /**
     * createInstance registers the engine under this name, and every JSEngine.getInstance call
     * here looks it up by the same name, so the two must match.
     */
    private static final String sInstanceName = "CubeAppOnJSI";


    /**
     * sPreloaded and sHasInited are set on the calling thread just after the task is posted,
     * before any load has finished. sJSISoLoaded and sV8BridgeSoLoaded are set inside the posted
     * tasks, and they let initialize skip loads that preload has already done.
     */
    private static boolean sPreloaded = false;
    private static boolean sHasInited = false;
    private static boolean sJSISoLoaded = false;
    private static boolean sV8BridgeSoLoaded = false;

    /**
     * The flag file is created in the app's files directory just before JSEngine.loadSo and
     * deleted after it. If the file is found later, a previous load did not complete.
     */
    private static final String LOADING_FLAG_FILE = "cb_jsi_loading_so";


    private static final String LIB_WEBVIEW_UC_SO = "libwebviewuc.so";
    public static final String LIB_JSI_SO = "libjsi.so";

    /**
     * These are the verifyJSILibrary return codes that ensureJSIReady tests. Any other value is
     * handled like a failure: the library is removed and unzipped again.
     */
    private static int sQuickVerifySuccess = 1;
    private static int sQuickVerifyFailed = 2;
    private static int sQuickVerifyNoVerifyFile = 0;

    /**
     * ensureJSIReady runs here on the caller's thread and can block for up to 13 seconds. The
     * loads run later on the JSI thread, and their result arrives through loadCallback. A repeated
     * call returns without calling back at all.
     */
    static void preload(final Context context, String jsiSoDir, final LoadCallback loadCallback) {
        if (sPreloaded) {
            return;
        }
        CKLogUtil.i(TAG, "preload begin.");
        ensureJSIReady(context);
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = getJSIBundle(context);
                    // A null bundle means one of the two .so files is missing. A null handler
                    // gives an empty bundle instead, and loading goes ahead with it.
                    if (null == bundle) {
                        if (null != loadCallback) {
                            loadCallback.onLoadResult(1);
                        }
                        return;
                    }
                    long startTime = System.currentTimeMillis();
                    //create loading flag
                    File flagFile = createJSILoadingFlagIfNeeded(context);
                    JSEngine.loadSo(context, bundle);
                    //remove loading flag
                    removeJSILoadingFlagIfExists(flagFile);
                    sJSISoLoaded = true;
                    CKLogUtil.i(TAG, "JSI loadSo cost " + (System.currentTimeMillis() - startTime));

                    // The v8 bridge is loaded only after the JSI library has loaded. Unlike
                    // initialize, no performance type is passed here.
                    CKClassUtils.loadLibrary(context, CubeLibrary.LIB_V8_BRIDGE, false, null);
                    sV8BridgeSoLoaded = true;
                    //now loadSo over
                    if (null != loadCallback) {
                        loadCallback.onLoadResult(0);
                    }
                } catch (Throwable e) {
                    if (null != loadCallback) {
                        loadCallback.onLoadResult(1);
                    }
                }
            }
        });
        sPreloaded = true;
        CKLogUtil.d(TAG, "preload end.");
    }

    /**
     * Runs the same readiness check as preload, then loads whatever preload has not loaded. Only
     * this path creates the engine instance that the context methods look up. For example, after a
     * successful preload both library flags are true, so the task only runs createInstance and
     * reports 0.
     */
    static void initialize(final Context context, String jsiSoDir, final LoadCallback loadCallback) {
        if (sHasInited) {
            return;
        }
        CKLogUtil.d(TAG, "initialize begin.");
        ensureJSIReady(context);
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                long startLoadSoTime = System.currentTimeMillis();
                File flagFile = null;
                try {
                    Bundle bundle = getJSIBundle(context);
                    if (null == bundle) {
                        if (null != loadCallback) {
                            loadCallback.onLoadResult(1);
                        }
                        return;
                    }
                    if (!sJSISoLoaded) {
                        //create loading flag
                        flagFile = createJSILoadingFlagIfNeeded(context);
                        JSEngine.loadSo(context, bundle);
                        //remove loading flag
                        removeJSILoadingFlagIfExists(flagFile);
                        CKLogUtil.i(TAG, "JSI loadSo cost " + (System.currentTimeMillis() - startLoadSoTime));
                    }
                    sJSISoLoaded = true;
                    //create JSI Instance
                    long startTime = System.currentTimeMillis();
                    // The engine instance can only be created after JSEngine.loadSo has loaded the
                    // JSI library, which is why this step comes after the load above.
                    createInstance(context);
                    CKLogUtil.i(TAG, "JSI createInstance cost " + (System.currentTimeMillis() - startTime));
                    if (!sV8BridgeSoLoaded) {
                        CKClassUtils.loadLibrary(context, CubeLibrary.LIB_V8_BRIDGE, false, ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadV8Bridge);
                    }
                    sV8BridgeSoLoaded = true;
                    //now loadSo over
                    if (null != loadCallback) {
                        loadCallback.onLoadResult(0);
                    }
                } catch (Throwable e) {
                    if (null != loadCallback) {
                        loadCallback.onLoadResult(1);
                    }
                    CKLogUtil.e(TAG, "JSI loadSo failed.");
                }
            }
        });
        sHasInited = true;
        CKLogUtil.d(TAG, "initialize end.");
    }


    /**
     * createNewFile returns false without throwing when the file already exists, and the file is
     * still returned so it gets removed later. null is returned only when an exception is thrown,
     * and the remover accepts null.
     */
    private static File createJSILoadingFlagIfNeeded(Context context) {
        File flagFile = new File(context.getFilesDir(), LOADING_FLAG_FILE);
        try {
            CKLogUtil.i(TAG, "createLoadingFlagIfNeeded paht " + flagFile.getAbsolutePath());
            flagFile.createNewFile();
            return flagFile;
        } catch (Throwable e) {
            CKLogUtil.e(TAG, "createLoadingFlagIfNeeded failed " + e);
            return null;
        }
    }

    private static void removeJSILoadingFlagIfExists(File flagFile) {
        if (null != flagFile && flagFile.exists()) {
            try {
                flagFile.delete();
            } catch (Throwable e) {
                CKLogUtil.e(TAG, "removeJSILoadingFlagIfExists failed " + e);
            }
        }
    }

    /**
     * Returns true only if the flag file exists, a handler is present and removeJSILibrary
     * succeeds. The flag is deleted only after that success, so a failed removal is tried again on
     * the next start.
     */
    private static boolean removeJSIIfNeeded(Context context) {
        File flagFile = new File(context.getFilesDir(), LOADING_FLAG_FILE);
        if (flagFile.exists()) {
            //remove jsi
            ICKUCServiceHandler ucHandler = CKHandlerManager.getInstance().getUCHandler();
            if (null != ucHandler) {
                try {
                    if (!ucHandler.removeJSILibrary()) {
                        CKLogUtil.e(TAG, "removeJSIIfNeeded remove JSI library failed.");
                        return false;
                    }
                    flagFile.delete();
                    return true;
                } catch (Throwable e) {
                    CKLogUtil.e(TAG, "removeJSIIfNeeded failed " + e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Appends the library file name when the handler gives a directory. For example,
     * "/data/app/lib" becomes "/data/app/lib/libwebviewuc.so", while a path that already contains
     * the name is returned unchanged.
     */
    private static String getWebViewUcSoPath() {
        ICKUCServiceHandler ucHandler = CKHandlerManager.getInstance().getUCHandler();
        if (null != ucHandler) {
            String ucSoPath = ucHandler.getWebViewUCLibraryPath();

            CKLogUtil.d(TAG, "JSI so dir: " + ucSoPath);
            if (!TextUtils.isEmpty(ucSoPath) && !ucSoPath.contains(LIB_WEBVIEW_UC_SO)) {
                ucSoPath += "/" + LIB_WEBVIEW_UC_SO;
            }
            CKLogUtil.d(TAG, "WebViewUC so path: " + ucSoPath);
            return ucSoPath;
        } else {
            return null;
        }
    }

    /**
     * Derives the JSI path from the webview path, so both libraries are expected in the same
     * directory. For example, "/data/app/lib/libwebviewuc.so" becomes "/data/app/lib/libjsi.so".
     */
    private static String getJSISoPath(String ucSoPath) {
        if (null != ucSoPath) {
            String jsiSoPath = ucSoPath.replace(LIB_WEBVIEW_UC_SO, LIB_JSI_SO);
            if (!TextUtils.isEmpty(jsiSoPath) && !jsiSoPath.contains(LIB_JSI_SO)) {
                jsiSoPath += "/" + LIB_JSI_SO;
            }
            return jsiSoPath;
        } else {
            return null;
        }
    }

    private static boolean isFileExists(String path) {
        if (null != path) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * Does nothing without a handler. It returns early on a verified result, or on a "no verify
     * file" result when both files exist. Otherwise it rebuilds the libraries and blocks until
     * they appear or the wait times out.
     */
    private static void ensureJSIReady(Context context) {
        ICKUCServiceHandler ucHandler = CKHandlerManager.getInstance().getUCHandler();
        if (null != ucHandler) {
            // A flag file is treated as the mark of a crashed load only before preload has run.
            // After preload, the flag may belong to preload's own load that is still in progress.
            boolean jsiRemoved = !sPreloaded && removeJSIIfNeeded(context);
            int verifyResult = ucHandler.verifyJSILibrary(getWebViewUcSoPath());
            CKLogUtil.i(TAG, "H5UcService verifyJSI so verifyResult = " + verifyResult);
            if (verifyResult == sQuickVerifySuccess) {
                return;
            }
            if (verifyResult == sQuickVerifyNoVerifyFile) {
                String ucSoPath = getWebViewUcSoPath();
                String jsiSoPath = getJSISoPath(ucSoPath);
                if (isFileExists(ucSoPath) && isFileExists(jsiSoPath)) {
                    CKLogUtil.d(TAG, "H5UcService ensureJSIReady isFileExists.");
                    return;
                }
            }
            CKLogUtil.i(TAG, "H5UcService ensureJSIReady will unzip JSI.");
            //remove webviewuc so , unzip JSI again
            if (!jsiRemoved && !ucHandler.removeJSILibrary()) {
                CKLogUtil.e(TAG, "H5UcService Remove webViewUc or JSI so failed.");
            }
            //unzip jsi
            if (!ucHandler.unzipJSILibrary()) {
                CKLogUtil.e(TAG, "H5UcService Unzip webViewUc or JSI so failed.");
            }
            // The timer fires first at time 0 and then every 500 ms. Each check is posted to the
            // JSI poster, and the first check that finds both files releases the latch.
            final CountDownLatch waitLatch = new CountDownLatch(1);
            final Timer timer = new Timer();
            // poll every 500ms until both so files exist
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
                        @Override
                        public void run() {
                            String ucSoPath = getWebViewUcSoPath();
                            String jsiSoPath = getJSISoPath(ucSoPath);
                            if (isFileExists(ucSoPath) && isFileExists(jsiSoPath)) {
                                CKLogUtil.i(TAG, "H5UcService Unzip webViewUc or JSI so Success: " + (null == jsiSoPath ? "null" : jsiSoPath));
                                waitLatch.countDown();
                            } else {
                                CKLogUtil.d(TAG, "H5UcService Check webViewUc or JSI: " + (null == jsiSoPath ? "null" : jsiSoPath));
                            }
                        }
                    });
                }
            }, 0, 500);
            try {
                // The wait is 13 * 1000 = 13000 ms, which allows about 27 checks at a 500 ms
                // period. On timeout the method simply goes on, and getJSIBundle later reports the
                // missing files.
                waitLatch.await(13 * 1000, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                CKLogUtil.e(TAG, "H5UcService Check webViewUc or JSI failed:" + e);
            } finally {
                // Cancelling the timer in finally stops its thread whether the files were found,
                // the wait timed out or it was interrupted.
                timer.cancel();
            }
            CKLogUtil.d(TAG, "H5UcService ensureJSI end");
        }
    }

    private static Bundle getJSIBundle(Context context) {
        Bundle bundle = new Bundle();
        ICKUCServiceHandler ucHandler = CKHandlerManager.getInstance().getUCHandler();
        if (null != ucHandler) {
            String ucSoPath = getWebViewUcSoPath();
            String jsiSoPath = getJSISoPath(ucSoPath);
            CKLogUtil.i(TAG, "JSI so path: " + (null == jsiSoPath ? "null" : jsiSoPath));
            if (isFileExists(ucSoPath) && isFileExists(jsiSoPath)) {
                bundle.putString("jsiSoPath", jsiSoPath);
                bundle.putString("jsEngineSoPath", ucSoPath);
                return bundle;
            } else {
                CKLogUtil.e(TAG, "Missing webViewUc or JSI so: " + (null == jsiSoPath ? "null" : jsiSoPath));
                return null;
            }
        }
        return bundle;
    }

    /**
     * The engine is disposed on the JSI thread. If no instance was ever created, nothing happens.
     */
    public static void shutdown() {
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                disposeInstance();
            }
        });
    }

    /**
     * Differs from createJSContext only in passing true as isAppXJS to the listener. The engine
     * must already exist, which means initialize's task has created it.
     */
    public static void createAppXJSContext(final String appInstanceID, final JSContextListener listener) {
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                JSEngine engine = JSEngine.getInstance(sInstanceName);
                JSContext context = engine.createContext(appInstanceID);
                long contextID = context.getId();
                if (null != listener) {
                    listener.onContextAttached(sInstanceName, appInstanceID, contextID, true);
                }
            }
        });
    }

    public static void createJSContext(final String appInstanceID, final JSContextListener listener) {
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                JSEngine engine = JSEngine.getInstance(sInstanceName);
                JSContext context = engine.createContext(appInstanceID);
                long contextID = context.getId();
                if (null != listener) {
                    listener.onContextAttached(sInstanceName, appInstanceID, contextID, false);
                }
            }
        });
    }

    /**
     * The listener is told about the detach before removeContext, so the context is still
     * registered while the listener runs.
     */
    public static void destroyJSContext(final String appInstanceID, final long contextID, final JSContextListener listener) {
        CKThreadManager.getOwnedJSIPoster().post(new Runnable() {
            @Override
            public void run() {
                JSEngine engine = JSEngine.getInstance(sInstanceName);
                JSContext context = engine.getContext(contextID);
                if (null != listener) {
                    listener.onContextDetached(appInstanceID, contextID);
                }
                engine.removeContext(context);
            }
        });
    }

    /**
     * The "name" entry must equal sInstanceName, because the getInstance lookup that follows, and
     * all later ones, use that name.
     */
    private static void createInstance(Context context) {
        CKLogUtil.d(TAG, "createInstance begin.");
        Bundle bundle = new Bundle();
        bundle.putString("name", sInstanceName);
        bundle.putString("version", "1.0");
        JSEngine.createInstance(context, bundle);
        JSEngine engine = JSEngine.getInstance(sInstanceName);
        if (null == engine) {
            CKLogUtil.e(TAG, "createInstance with null engine.");
        } else {
            CKLogUtil.i(TAG, "createInstance with engineID = " + engine.getEmbedderName());
        }
        CKLogUtil.d(TAG, "createInstance end.");
    }

    private static void disposeInstance() {
        JSEngine engine = JSEngine.getInstance(sInstanceName);
        if (null != engine) {
            engine.dispose();
        }
    }

    /**
     * Package-access internal API
     *
     * @param runnable task to run on the JSI thread
     * @param time     delay in milliseconds
     */
    static void postMessage(Runnable runnable, long time) {
        CKThreadManager.getOwnedJSIPoster().postDelayed(runnable, time);
    }

    /**
     * onContextAttached always receives sInstanceName as its engineID.
     */
    public static interface JSContextListener {
        /**
         * @param engineID   engine id
         * @param instanceID app instance id
         * @param contextID  context id
         * @param isAppXJS   true: is cube app
         */
        void onContextAttached(String engineID, String instanceID, long contextID, boolean isAppXJS);

        /**
         * @param instanceID app id
         * @param contextID  context id
         */
        void onContextDetached(String instanceID, long contextID);
    }

    /**
     * Every result passed to this callback by the code here is either 0 or 1.
     */
    public static interface LoadCallback {
        /**
         * The callback when so load finish
         *
         * @param result 0 success, 1 failed
         */
        void onLoadResult(int result);
    }
}
