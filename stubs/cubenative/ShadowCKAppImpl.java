// Stand-in for the Cube engine's native mini-app (see ShadowCKBaseEngine): an app made by createApp
// gets a new instance id and an empty jsfm error; its other natives answer their defaults (no JS runs).
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.dalvebex.cube.cubecore.api.CKAppImpl", isInAndroidSdk = false)
public class ShadowCKAppImpl {
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static String[] createAppNative(String path, Map<String, Object> kwargs, int featuresVal) {
        return new String[]{"app_" + NEXT.getAndIncrement(), ""};
    }
}
