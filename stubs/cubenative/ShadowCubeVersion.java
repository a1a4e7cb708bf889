// Stand-in for the Cube engine's native version (see ShadowCKBaseEngine): the version of this
// Java-side build of the engine.
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalvebex.cube.antcrystal.api.CubeVersion", isInAndroidSdk = false)
public class ShadowCubeVersion {
    @Implementation
    protected static String getSDKVersion() {
        return "0.0.0-standin";
    }
}
