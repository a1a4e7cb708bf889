/*
 * Defines what an app instance offers its host: creating sized pages inside an Activity,
 * evaluating scripts, lifecycle callbacks, and synchronous bridge calls that exchange JSON
 * objects. The string constants are keys of the option map used when an app is created.
 */
package com.dalvebex.cube.cubecore.api;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface CKApp {

    String CUBE_KEY_APP_TYPE = "protocol";
    String CUBE_KEY_TINY_APP_ID = "CubeKitTinyAppId";
    String CUBE_KEY_BUNDLE_URL = "CubeKitExternalAppKey";
    String CUBE_KEY_ENABLE_JS_CONTEXT_PROXY = "kCubeKitEnableJSContextProxy";
    String CUBE_KEY_JS_APP_INSTANCE_ID = "kCubKitJSAppInstanceID";
    String CUBE_KEY_JS_THREAD_ID = "kCubeKitJSThreadID";
    String CUBE_KEY_JS_FRAMEWORK = "kCubeKitAppJSFMContentKey";
    String CUBE_KEY_JS_FRAMEWORK_VERSION = "kCubeKitAppJSFMVersionKey";

    /**
     * Values accepted under the CUBE_KEY_APP_TYPE key.
     */
    int APP_TYPE_DEFAULT = 0;
    int APP_TYPE_TINY_APP = 1;

    CKView createPage(Activity hostActivity, String url, int width, int height, Bundle params);

    void onCreate();

    void evalJs(String script);

    void onResume();

    void onPause();

    void onDestroy();

    String getAppInstanceId();

    String getJsfmError();

    JSONObject callJsBridge(String funName, JSONObject jsonObjectMap);
}
