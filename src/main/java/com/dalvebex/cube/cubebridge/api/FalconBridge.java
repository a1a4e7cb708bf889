/*
 * Reads the Falcon JavaScript framework files from the app assets and passes them to native code
 * at most once per process for each of two modes; the business code decides which mode applies.
 * initFalconBridge checks two volatile readiness flags and then takes one lock shared by both
 * modes. Under the lock it checks the current mode's flag again, reads the main framework and the
 * base64, wasm and protobuf helper assets with getFile, and calls the native initFalconJsfm. The
 * flag is set only after the native call returns, and the lock is released in finally, so a
 * throwing load leaves the flag false and the next call tries again. ContextHolder must hold the
 * application context before the first call, because getFile reads assets through it.
 */
package com.dalvebex.cube.cubebridge.api;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class FalconBridge {

    /**
     * Set once the non-shared-context framework has loaded; volatile so the unlocked check in
     * initFalconBridge sees writes made under the lock.
     */
    private static volatile boolean isFalconJsReady = false;
    /**
     * Same role for the shared-context framework; the two flags are set independently.
     */
    private static volatile boolean isFalconWithSharedContextJsReady = false;
    /**
     * One lock for both modes, so a shared load and a non-shared load never run at the same time.
     */
    private static final Lock FALCON_ENGINE_JSFM_LOCK = new ReentrantLock();

    public static void initFalconBridge(String bizCode) {
        // Fast path without the lock, taken only when both modes are loaded; if just one is, the
        // call goes on and the per-mode check under the lock decides.
        if (isFalconJsReady && isFalconWithSharedContextJsReady) return;
        boolean isShareJsContext = CKConfigUtil.enableShareJsContext(bizCode);
        String falconMainFmFilePath = "jsframework/falcon_main.fm";
        String falconMainJsFilePath = "jsframework/falcon_main.js";
        if (isShareJsContext) {
            FALCON_ENGINE_JSFM_LOCK.lock();
            // Checked again under the lock because another thread may have finished the load while
            // this one waited.
            if (isFalconWithSharedContextJsReady) {
                FALCON_ENGINE_JSFM_LOCK.unlock();
                return;
            }
            // The lock is released in finally, so a failing initFalconJsfm cannot leave it held.
            try {
            CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadJSFM);
            CKLogUtil.i("initFalconBridge start....");
            byte[] falconMainFm = null;
            byte[] base64Fm = null;
            byte[] wasmFm = null;
            byte[] protobufMinFm = null;
            byte[] falconWasm = null;
            // Engine type 1 loads the .fm variant of each asset; any other value loads the .js
            // variant.
            if (CKConfigUtil.getFalconJsEngineType() == 1) {
                falconMainFm = getFile(falconMainFmFilePath);
                base64Fm = getFile("jsframework/base64.fm"); // 预装base64包
                wasmFm = getFile("jsframework/wasm.fm");
                protobufMinFm = getFile("jsframework/protobuf.min.fm");
            } else {
                falconMainFm = getFile(falconMainJsFilePath);
                base64Fm = getFile("jsframework/base64.js"); // 预装base64包
                wasmFm = getFile("jsframework/wasm.js");
                protobufMinFm = getFile("jsframework/protobuf.min.js");
            }
            // Config flag that defaults to false; while it is off, falconWasm stays null and null
            // is passed to native code.
            boolean useWasm = CKConfigUtil.getBooleanConfig("falcon_use_wasm", false);
            if (useWasm) {
                falconWasm = getFile("jsframework/falcon.wasm");
            }

            if (falconMainFm == null) {
                CKLogUtil.ce("FalconEngine", 11001, "card jsfm is null", "");
            }
            // Sends an empty tag and the mode flag to native code together with all five buffers.
            initFalconJsfm("", falconMainFm, base64Fm, wasmFm, protobufMinFm, falconWasm, isShareJsContext);
            CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadJSFM, "", "");
            CKLogUtil.i("initFalconBridge end....:" + falconMainFm.length);

            isFalconWithSharedContextJsReady = true;
            } finally {
                FALCON_ENGINE_JSFM_LOCK.unlock();
            }
        } else {
            FALCON_ENGINE_JSFM_LOCK.lock();
            if (isFalconJsReady) {
                FALCON_ENGINE_JSFM_LOCK.unlock();
                return;
            }
            // The lock is released in finally, so a failing initFalconJsfm cannot leave it held.
            try {
            CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadJSFM);
            CKLogUtil.i("initFalconBridge start....");
            byte[] falconMainFm = null;
            byte[] base64Fm = null;
            byte[] wasmFm = null;
            byte[] protobufMinFm = null;
            byte[] falconWasm = null;
            if (CKConfigUtil.getFalconJsEngineType() == 1) {
                // isShareJsContext is false in this branch, so the falcon_main_origin asset is the
                // one loaded.
                String falconMain = isShareJsContext ? falconMainFmFilePath : "jsframework/falcon_main_origin.fm";
                falconMainFm = getFile(falconMain);
                base64Fm = getFile("jsframework/base64.fm"); // 预装base64包
                wasmFm = getFile("jsframework/wasm.fm");
                protobufMinFm = getFile("jsframework/protobuf.min.fm");
            } else {
                String falconMain = isShareJsContext ? falconMainJsFilePath : "jsframework/falcon_main_origin.js";
                falconMainFm = getFile(falconMain);
                base64Fm = getFile("jsframework/base64.js"); // 预装base64包
                wasmFm = getFile("jsframework/wasm.js");
                protobufMinFm = getFile("jsframework/protobuf.min.js");
            }
            boolean useWasm = CKConfigUtil.getBooleanConfig("falcon_use_wasm", false);
            if (useWasm) {
                falconWasm = getFile("jsframework/falcon.wasm");
            }

            if (falconMainFm == null) {
                CKLogUtil.ce("FalconEngine", 11001, "card jsfm is null", "");
            }
            initFalconJsfm("", falconMainFm, base64Fm, wasmFm, protobufMinFm, falconWasm, isShareJsContext);
            CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadJSFM, "", "");
            CKLogUtil.i("initFalconBridge end....:" + falconMainFm.length);

            isFalconJsReady = true;
            } finally {
                FALCON_ENGINE_JSFM_LOCK.unlock();
            }
        }
    }


    /**
     * 读取assets文件
     *
     * @param filePath 文件在assets中的相对路径
     * @return byte[]
     */
    private static byte[] getFile(String filePath) {
        // Collects the asset into memory. On any IOException the error is logged and whatever was
        // read so far is returned, so a missing asset yields an empty array rather than null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream is = ContextHolder.getApplicationContext().getAssets().open(filePath);
            // Reads in 1024-byte chunks; read() returns -1 at the end of the stream, which ends
            // the loop.
            byte[] buf = new byte[1024];
            int len = 0;
            try {
                while ((len = is.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                CKLogUtil.e("FalconBridge getFile e1", e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    CKLogUtil.e("FalconBridge getFile e2", e);
                }
            }
        } catch (IOException e) {
            CKLogUtil.e("FalconBridge getFile e3", e);
        }
        return bos.toByteArray();
    }

    /**
     * Implemented in a native library; it receives the buffers loaded by initFalconBridge, with
     * falconWasm null unless falcon_use_wasm is on.
     */
    public static native boolean initFalconJsfm(String tag, byte[] falconMain, byte[] base64, byte[] wasm,
                                                byte[] protobuf, byte[] falconWasm, boolean shareJsContext);
}
