// Stand-in for the Cube engine's native card scene (see ShadowCKBaseEngine): unique scene ids,
// template metadata as JSON ({"compilerType":0}: not JS mode), layout init succeeds (1), the
// layout size is the root frame set by the Java side (each side at least 1), rendering answers 0,
// a data update is diffed as the changed top-level JSON entries, and a JS function call answers
// its listener with null (there is no JS to run).
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.dalvebex.cube.cubecore.jni.CKScene;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

@Implements(className = "com.dalvebex.cube.cubecore.jni.CKFalconScene", isInAndroidSdk = false)
public class ShadowCKFalconScene extends ShadowCKScene {

    @Implementation
    protected static String getMetaInfo(byte[] data) {
        return "{\"compilerType\":0}";
    }

    @Implementation
    protected String initWithInstance(Object containerView, Object instance, String appInstanceId, String sourceId,
                                      int scene, int appMode, boolean v8, boolean transparent, Map<String, Float> renderOptions,
                                      String sceneName, long bizFlags, String url, String meta, String alias, boolean isSlide) {
        return "falcon_scene_" + ShadowCKScene.NEXT.getAndIncrement();
    }

    @Implementation
    protected int nativeInitMiniLayout(String sceneId, byte[] cjml, String uiData, String env, String uniqueId,
                                       long libMask, long kernelConfig, boolean memStrategy, boolean jsMode, boolean needPreInit,
                                       String bizCode, boolean jsDebug, boolean actDebug) {
        return 1;
    }

    @Implementation
    protected int nativeRenderMiniMode(String sceneId, String cjml, String uiData, String mockApi) {
        return 0;
    }

    @Implementation
    protected float[] nativeGetSize(String sceneId) {
        float[] frame = sceneId == null ? null : ShadowCKScene.ROOT_FRAMES.get(sceneId);
        return new float[]{frame == null ? 1f : Math.max(1f, frame[0]), frame == null ? 1f : Math.max(1f, frame[1])};
    }

    /** The top-level entries of the first JSON object that are new or changed against the second. */
    @Implementation
    protected String nativeGetJsonDiffString(String jsonStr1, String jsonStr2) {
        try {
            JSONObject next = new JSONObject(jsonStr1 == null || jsonStr1.isEmpty() ? "{}" : jsonStr1);
            JSONObject old = new JSONObject(jsonStr2 == null || jsonStr2.isEmpty() ? "{}" : jsonStr2);
            JSONObject diff = new JSONObject();
            for (Iterator<String> keys = next.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = next.get(key);
                if (!old.has(key) || !String.valueOf(old.get(key)).equals(String.valueOf(value))) {
                    diff.put(key, value);
                }
            }
            return diff.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Implementation
    protected void nativeCallJsFunction(String sceneId, String func, CKScene.OnJsFunctionListener listener, Object... args) {
        if (listener != null) {
            listener.onJsFunctionCallback(null);
        }
    }
}
