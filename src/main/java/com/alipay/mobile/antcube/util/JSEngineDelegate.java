/*
 * Serves the JS engine's Delegate with host services: logging routed to CKLogUtil, the app
 * context, config lookups, the WebView core library path and its extraction, cross-process locks
 * and disk-space text. getInstance lazily creates one shared instance. The methods do not depend
 * on each other. takeProcessLock and releaseProcessLock must be paired, with the object from the
 * first passed back to the second.
 */
package com.alipay.mobile.antcube.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.antcube.handler.CKDefaultErrorHandler;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.LogData;
import com.alipay.mobile.nebula.process.ProcessLock;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.quinox.utils.DiskUtil;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class JSEngineDelegate extends Delegate {
    public static String TAG = "JSEngineDelegate";

    private static JSEngineDelegate instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized JSEngineDelegate getInstance(){
        if(instance == null){
            instance = new JSEngineDelegate();
        }
        return instance;
    }

    @Override
    public void d(String tag, String msg) {
        CKLogUtil.d(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        CKLogUtil.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        CKLogUtil.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        CKLogUtil.e(tag, msg, e);
    }

    @Override
    public Context getContext() {
        return H5Utils.getContext();
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        ConfigService configService = (ConfigService) H5Utils.findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            try {
                // The A/B value wins only when non-empty. An empty result, a missing service or an
                // exception all fall back to defaultValue, so a key stored as "" returns
                // defaultValue.
                String result = configService.getConfigForAB(key, null);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (Exception e) {
                CKLogUtil.e(TAG, "getConfigForAB exception", e);
            }
        }
        return defaultValue;
    }

    @Override
    public String getWebViewCoreSoPath() {
        H5UCProvider h5UCProvider = (H5UCProvider) H5Utils.getProvider(H5UCProvider.class.getName());
        // With no UC provider registered there is no path to report, and callers get null.
        if(h5UCProvider == null){
            return null;
        }
        return h5UCProvider.getWebViewCoreSoPath();
    }

    @Override
    public void unzipWebViewCoreSo() {
        UcService ucService =H5ServiceUtils.getUcService();
        if (ucService != null) {
            AntCubeLog.i("UC Service Initializing...");
            ucService.init(true);
        } else {
            // With no UC service, a common-exception CKException goes to the default error handler
            // instead of being thrown.
            CKException exception = new CKException(CKErrorType.COMMON_EXCEPTION, "V8 unzip fail", "v8 unzip fail");
            CKDefaultErrorHandler.getInstance().error(exception);
        }
    }

    @Override
    public Object takeProcessLock(String lockName) {
        ProcessLock processLock = new ProcessLock(lockName);
        // lock() is called before returning, so the caller holds the lock until it passes this
        // object to releaseProcessLock.
        processLock.lock();
	    return processLock;
    }

    /**
     * The argument is cast back to ProcessLock, so anything not obtained from takeProcessLock
     * fails with ClassCastException.
     */
    @Override
    public void releaseProcessLock(Object processLock) {
        ((ProcessLock)processLock).unlock();
    }

    /**
     * 可用空间和总空间的描述信息
     */
    @Override
    public String getDiskInfo() {
        // Both figures are divided by 1,048,576 and truncated to whole units, so 1,610,612,736
        // becomes 1536MB.
        return "availableSpace:" + DiskUtil.getAppAvailableSpace() / (1024 * 1024) +
                "MB, totalSpace:" + DiskUtil.getTotalSpace() / (1024 * 1024) + "MB";
    }

    /**
     * JSEngine 日志回调
     */
    @Override
    public void log(LogData logData) {
    }
}
