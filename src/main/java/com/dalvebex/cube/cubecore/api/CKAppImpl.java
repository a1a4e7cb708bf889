/*
 * Wraps a native app instance that is identified by the string id the native side returns when it
 * creates the app. createApp fills in and checks the option map, builds a feature bitmask, creates
 * the native app, and then attaches it to an existing JS worker thread if the options ask for one.
 * Pages made by createPage inherit the instance's protocol, feature bits and tag. callJsBridge
 * sends an event to native code and blocks the caller until the native callback fires or a timeout
 * ends, then parses the result; onDestroy releases the native instance by its id.
 */
package com.dalvebex.cube.cubecore.api;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKConvertUtils;
import com.dalvebex.cube.platform.util.CKEventUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMemoryUtils;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CKAppImpl 实现类
 * 持有c级别的CKApp对象
 */
public class CKAppImpl implements CKApp {
    /**
     * Key passed to every native call for this instance.
     */
    private final String appInstanceID;
    private String holderAppTag;
    /**
     * Holds the second string returned by createAppNative.
     */
    private final String jsfmError;
    private int protocol;
    private int runtimeFeatures = 0;

    /**
     * createApp always passes empty strings for these two fields.
     */
    private String jsfm;
    private String jsfmVersion;

    // 单位：毫秒
    private static int sJsApiTimeout;
    // 下拉刷新调用的超时，单位：毫秒
    private static int sPullToRefreshTimeout = 2000;
    // 是否从配置中获取过相关数据
    private static boolean sHasGetConfig;

    private CKAppImpl(String appInstanceId, int protocol, String jsfm, String jsfmVersion, String jsfmError) {
        this.appInstanceID = appInstanceId;
        this.protocol = protocol;
        this.jsfm = jsfm;
        this.jsfmVersion = jsfmVersion;
        this.jsfmError = jsfmError;
    }

    private void setAppTag(String tag) {
        this.holderAppTag = tag;
    }

    public String getHolderAppTag() {
        return holderAppTag;
    }

    @Override
    public String getAppInstanceId(){
        return appInstanceID;
    }

    /**
     * kwargs must be non-null and mutable, because the JS framework keys are overwritten with
     * empty strings and checkAppOptions may write to the map. The native result is read at index 0
     * as the instance id and at index 1 as the jsfm error text. A non-String tiny app id sets the
     * tag to "unknownAppTag". If attaching to a worker thread fails, the failure is only logged
     * and the app is still returned.
     */
    public static CKApp createApp(String url, Map<String, Object> kwargs) {

        kwargs.put(CUBE_KEY_JS_FRAMEWORK, "");
        kwargs.put(CUBE_KEY_JS_FRAMEWORK_VERSION, "");

        checkAppOptions(kwargs);
        int featuresVal = parseAppFeatures(kwargs);
        String[] result = createAppNative(url, kwargs, featuresVal);

        String appInstanceID = result[0];
        String jsfwParams = result[1];
        CKLogUtil.d("init", "createApp appInstanceID = " + appInstanceID + " jsfw = " + jsfwParams);
        String jsfwVersion = "";
        String jsfw = "";
        int app_protocol = APP_TYPE_DEFAULT;
        if(kwargs.containsKey(CUBE_KEY_APP_TYPE)){
            // The protocol value is turned into text with String.valueOf before parsing, so it can
            // be stored either as a number or as a string, with APP_TYPE_DEFAULT as the fallback.
            app_protocol = CKConvertUtils.parseInt(String.valueOf(kwargs.get(CUBE_KEY_APP_TYPE)), APP_TYPE_DEFAULT);
        }
        CKAppImpl app = new CKAppImpl(appInstanceID, app_protocol, jsfw, jsfwVersion, jsfwParams);
        Object tinyAppId = kwargs.get(CUBE_KEY_TINY_APP_ID);
        app.setAppTag(tinyAppId instanceof String ? (String)tinyAppId : "unknownAppTag");
        app.runtimeFeatures = featuresVal;
        if (!attachToJSIWorkerIfNeeded(appInstanceID, kwargs)) {
            CKLogUtil.e("init", "attachToBridgeThread failed: appInstanceID = " + appInstanceID);
        }
        return app;
    }

    /**
     * Synchronized, so the config is read once per process; the default of 50 ms applies unless
     * "cubekit_jsapi_timeout" overrides it, and every later call returns the cached value.
     */
    private static synchronized int getTimeoutConfig(){
        if(!sHasGetConfig){
            sHasGetConfig = true;
            sJsApiTimeout = 50;//默认50ms
            sJsApiTimeout = CKConfigUtil.getIntConfig("cubekit_jsapi_timeout",sJsApiTimeout);
        }
        return sJsApiTimeout;
    }

    /**
     * Builds the runtime feature bitmask from "Y"/"N" string flags. Devtools and canvas picture
     * mode are on only for an exact "Y". CanvasV2, layered adjust and forced rem font size are on
     * unless the value is exactly "N". For example, an empty map gives 262 | kFeatureGif |
     * kFeatureCanvasV2 | kFeatureFlowLayeredAdjust | kFeatureForceRemFontSize.
     */
    private static int parseAppFeatures(Map<String, Object> kwargs) {

        boolean enableDevtools = "Y".equals(kwargs.get("CubeKitPreferDevtools"));
        boolean enableCanvasV2 = !"N".equals(kwargs.get("CubeKitPreferCanvasV2"));
        boolean preferLayeredAdjustResize = false;
        if ("N".equals(kwargs.get("CubeKitPreferFlowLayeredAdjust"))){
            preferLayeredAdjustResize = false;
        } else {
            // enabled unless explicitly disabled
            "Y".equals(kwargs.get("CubeKitPreferFlowLayeredAdjust"));
            preferLayeredAdjustResize = true;
        }
        boolean preferForceRemFontSize = !"N".equals(kwargs.get("CubeKitPreferForceRemFontSize"));
        boolean preferCanvasPictureMode = "Y".equals(kwargs.get("CubeKitPreferCanvasPicture"));
        // 278 and 262 differ only in the bit with value 16, so turning on devtools adds exactly
        // that bit to the base mask.
        int featuresVal = (enableDevtools ? 278 : 262)
                | CKRuntimeFeatures.kFeatureGif
                ;
        if (enableCanvasV2){
            featuresVal |= CKRuntimeFeatures.kFeatureCanvasV2;
        }
        if (preferLayeredAdjustResize) {
            featuresVal |= CKRuntimeFeatures.kFeatureFlowLayeredAdjust;
        }
        if (preferForceRemFontSize) {
            featuresVal |= CKRuntimeFeatures.kFeatureForceRemFontSize;
        }
        if (preferCanvasPictureMode) {
            featuresVal |= CKRuntimeFeatures.kFeatureCanvasPictureRecord;
        }
        return featuresVal;
    }

    /**
     * Its only lasting effect is on the map: when no external instance id is present, the proxy
     * flag is forced to false so that later readers of kwargs see it disabled.
     */
    private static void checkAppOptions(Map<String, Object> kwargs) {
        boolean enableJSContextProxy = false;
        if (kwargs.containsKey(CUBE_KEY_ENABLE_JS_CONTEXT_PROXY)) {
            // There is a mechanism for proxying JS context, which is controlled by this option
            enableJSContextProxy = (boolean) kwargs.get(CUBE_KEY_ENABLE_JS_CONTEXT_PROXY);
        }
        String appInstanceID = "";
        if (!kwargs.containsKey(CUBE_KEY_JS_APP_INSTANCE_ID)){
            enableJSContextProxy = false;
            kwargs.put(CUBE_KEY_ENABLE_JS_CONTEXT_PROXY, false);
        } else {
            appInstanceID = (String) kwargs.get(CUBE_KEY_JS_APP_INSTANCE_ID);
        }
        CKLogUtil.i("init", " patchAppOptions enableJSContextProxy = " + enableJSContextProxy + " externalInstanceID = " + appInstanceID);
    }

    /**
     * Returns true when no thread id is given, because there is nothing to attach. A negative
     * thread id, or a missing or null external instance id, returns false without calling native
     * code. Otherwise the native attach result is returned. For example, a thread id of -1L makes
     * createApp log an attach failure.
     */
    private static boolean attachToJSIWorkerIfNeeded(String appInstanceID, Map<String, Object> kwargs) {
        if (!kwargs.containsKey(CUBE_KEY_JS_THREAD_ID)){
            CKLogUtil.i("init", "attachToJSIWorkerIfNeeded end without threadID." );
            return true;
        }
        // The value must be a Long, because the cast unboxes it; an Integer stored under this key
        // throws ClassCastException.
        long threadID = (long) kwargs.get(CUBE_KEY_JS_THREAD_ID);
        if (threadID < 0){
            CKLogUtil.i("init", "attachToJSIWorkerIfNeeded end without threadID < 0.");
            return false;
        }

        if (!kwargs.containsKey(CUBE_KEY_JS_APP_INSTANCE_ID)){
            CKLogUtil.i("init", "attachToJSIWorkerIfNeeded end without externalInstanceID." );
            return false;
        }
        String externalInstanceID = (String) kwargs.get(CUBE_KEY_JS_APP_INSTANCE_ID);
        if (externalInstanceID == null){
            CKLogUtil.i("init", "attachToJSIWorkerIfNeeded end with null externalInstanceID.");
            return false;
        }
        CKLogUtil.i("init", "attachToJSIWorkerIfNeeded appInstanceID = " + appInstanceID + " externalInstanceID = " + externalInstanceID + " threadID = " + threadID);
        return nativeAttachToJSIWorkerThread(externalInstanceID, appInstanceID, threadID);
    }

    @Override
    public CKView createPage(Activity hostActivity, String url, int width, int height, Bundle params) {
        CKLogUtil.i("init", "createPage url = " + url + " width = " + width +" height= " + height);
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerPageCreateBlock);
        RectF rectF = new RectF(0, 0, width, height);
        //埋点计算内存使用情况
        float memSize = CKMemoryUtils.getCurrentMemoryKBSize();
        CKAppView pageInstance = new CKAppView(hostActivity, this, protocol, runtimeFeatures, this.getHolderAppTag());
        pageInstance.setMemBeginSize(memSize);
        pageInstance.bind(url, params);
        pageInstance.setFrame(rectF);
        CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerPageCreateBlock, null, null);
        return pageInstance;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public String getJsfmError() {
        return jsfmError;
    }

    /**
     * Blocks the calling thread until the native callback fires or the timeout passes. If native
     * code invokes the callback before await is reached, the latch is already at zero and await
     * returns at once.
     */
    @Override
    public JSONObject callJsBridge(final String type, JSONObject jsonObject) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The subclass counts down only after super.invoke has stored the fields, so the waiting
        // thread sees the result as soon as it wakes.
        final Callback callback = new Callback() {
            @Override
            public void invoke(boolean isSuccess, String result) {
                super.invoke(isSuccess, result);
                countDownLatch.countDown();
            }
        };
        try {
            queryEventNative(this.appInstanceID, type, jsonObject, callback);
            // "firePullToRefresh" waits up to 2000 ms; any other type, including an empty one,
            // waits for the configured timeout, which defaults to 50 ms.
            countDownLatch.await(TextUtils.isEmpty(type)? getTimeoutConfig() : (type.equals("firePullToRefresh") ? sPullToRefreshTimeout : getTimeoutConfig()), TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A null result means a timeout or a callback made with null; either way the caller gets
        // an empty object, so it never receives null.
        if (callback.result == null) {
            CKLogUtil.e("callJsBridge countdownlatch timeout and return {}");
            CKEventUtil.onError(CKErrorType.COMMON_EXCEPTION, "callJsBridgeReturnNull", new Throwable("callJsBridge countdownlatch timeout and return {}"));
            return new JSONObject();
        } else {
            return JSON.parseObject(callback.result);
        }
    }

    @Override
    public void evalJs(String script) {
        evalJsNative(this.appInstanceID, script);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Releases the native instance keyed by this id.
     */
    @Override
    public void onDestroy() {
        destroyAppNative(this.getAppInstanceId());
    }

    String getJsfm() {
        return jsfm;
    }

    String getJsfmVersion() {
        return jsfmVersion;
    }

    /**
     * The native side reports back through invoke; callJsBridge reads only result and never looks
     * at isSuccess.
     */
    public static class Callback {
        public boolean isSuccess;
        public String result;

        public void invoke(boolean isSuccess, String result) {
            this.isSuccess = isSuccess;
            this.result = result;
        }
    }

    /**
     * createApp reads indices 0 and 1 of the returned array, so the native side must return at
     * least two entries.
     */
    private static native String[] createAppNative(String path, Map<String, Object> kwargs, int featuresVal);

    private static native void destroyAppNative(String appInstanceID);

    private native void queryEventNative(String appInstanceID, String eventName, Object data, Callback callback);

    private native void evalJsNative(String appInstanceID, String content);

    private static native boolean nativeAttachToJSIWorkerThread(String externalInstanceID, String appInstanceID, long threadID);
}
