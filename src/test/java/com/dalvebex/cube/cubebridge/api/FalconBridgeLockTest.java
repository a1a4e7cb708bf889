/*
 * Checks that a failing native framework load leaves the load lock free for the next caller. The
 * shadow's initFalconJsfm throws on its first call and returns true after that. The test expects
 * the first initFalconBridge to throw, then retries on another thread with a five-second limit. If
 * the lock were still held, the retry would block and time out, and the final count of two calls
 * shows the retry reached the native step.
 */
package com.dalvebex.cube.cubebridge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dalvebex.cube.platform.context.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** A failing framework load (native initFalconJsfm throws) must not leave the load lock held. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FalconBridgeLockTest.FailingOnceFalconBridge.class)
public class FalconBridgeLockTest {

    @Implements(value = FalconBridge.class, isInAndroidSdk = false)
    public static class FailingOnceFalconBridge {
        /**
         * Counts calls for this test class's sandbox; the post-increment below makes only the
         * first call throw.
         */
        static int calls;

        @Implementation
        protected static boolean initFalconJsfm(String tag, byte[] falconMain, byte[] base64, byte[] wasm,
                                                byte[] protobuf, byte[] falconWasm, boolean shareJsContext) {
            if (calls++ == 0) {
                throw new IllegalStateException("framework rejected");
            }
            return true;
        }
    }

    @Test
    public void failedLoadReleasesLockForTheNextCaller() throws Exception {
        ContextHolder.initApplicationContext(RuntimeEnvironment.getApplication());
        try {
            FalconBridge.initFalconBridge("biz");
            fail("the native failure should reach the caller");
        } catch (IllegalStateException expected) {
        }

        // Retries on another thread because a reentrant lock still held by the test thread would
        // not block a retry on that same thread.
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            Future<?> retry = other.submit(() -> FalconBridge.initFalconBridge("biz"));
            // The time limit turns a retry blocked on the lock into a TimeoutException instead of
            // a hang.
            retry.get(5, TimeUnit.SECONDS);
        } finally {
            other.shutdownNow();
        }
        assertEquals(2, FailingOnceFalconBridge.calls);
    }
}
