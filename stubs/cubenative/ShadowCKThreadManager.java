// Stand-in for the Cube engine's native threads (see ShadowCKBaseEngine): a runnable submitted to a
// native thread runs at once on the caller's thread.
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalvebex.cube.platform.threadmanager.CKThreadManager", isInAndroidSdk = false)
public class ShadowCKThreadManager {
    @Implementation
    protected static void submitOnThread(int threadId, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
