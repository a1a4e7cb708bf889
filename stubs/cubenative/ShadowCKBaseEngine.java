// Stand-in for the Cube engine's native libraries (c++_shared, native-cube, antcrystal: not on Maven
// Central, not rebuilt here): Robolectric shadows of the engine's native methods, listed in
// robolectric.properties with com.dalvebex.cube and com.alipay.mobile.antcube instrumented, so their
// System.loadLibrary calls pass. They compute nothing for a card: ids and handles are unique,
// metadata is JSON, layout sizes are positive, a runnable for a native thread runs, a JS function
// call answers its listener. Every native method not shadowed answers its default.
// This one: an engine's id.
package cubenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.dalvebex.cube.cubebridge.api.engine.CKBaseEngine", isInAndroidSdk = false)
public class ShadowCKBaseEngine {
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static String generateId() {
        return "engine_" + NEXT.getAndIncrement();
    }
}
