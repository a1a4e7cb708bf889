// Stand-in for the Cube engine's native scene (see ShadowCKBaseEngine): a scene's id is unique; the
// root frame the Java side sets is kept as the scene's size.
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.dalvebex.cube.cubecore.jni.CKScene", isInAndroidSdk = false)
public class ShadowCKScene {
    static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<String, float[]> ROOT_FRAMES = new ConcurrentHashMap<>();

    @Implementation
    protected String init(Object containerView, String appInstanceId, String appSourceId, int scene, int appMode,
                          int runtimeFeatures, String hostAppId) {
        return "scene_" + NEXT.getAndIncrement();
    }

    @Implementation
    protected void setRootFrame(String sceneId, float originX, float originY, float width, float height) {
        if (sceneId != null) {
            ROOT_FRAMES.put(sceneId, new float[]{width, height});
        }
    }
}
