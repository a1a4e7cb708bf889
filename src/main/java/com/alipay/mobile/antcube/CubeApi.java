/*
 * Declares engine utility operations: version lookup, expression environment parsing, conversion
 * between native and JS pixels, parsing pixels from strings, byte decompression, creating an
 * engine of a given type, and reading or querying Falcon event and node-explore logs.
 * CubeApiProvider implements this interface abstractly and loads a concrete subclass by name, so
 * callers reach these operations through CubeApiProvider.getInstance().
 */
package com.alipay.mobile.antcube;

import android.app.Application;

import com.alipay.mobile.antcube.falcon.FalconEventLog;
import com.alipay.mobile.antcube.falcon.NodeExploreCallback;
import com.alipay.mobile.antcube.falcon.NodeExploreQueryListener;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKResult;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CubeApi {
    String getVersion();
    JSONObject parseExpressionEnv(JSONArray array, JSONObject orgData);
    float nativePixelToJsPixel(float pixel);

    CKResult pixelFromString(String str, Map<String, Object> map);

    byte[] decompress(byte[] bytes);

    CKResult createEngineIfNecessary(Application application, CubeKit.CKEngineType engineType, CubeInitConfig cubeInitConfig, String utEvent);

    FalconEventLog getEventLog(CKFalconInstance.CKFalconEvent event);

    void getExploreLog(CKFalconInstance ckFalconInstance, NodeExploreCallback callback);

    void queryExploreLog(CKFalconInstance instance, List<String> keys, NodeExploreQueryListener listener);

}
