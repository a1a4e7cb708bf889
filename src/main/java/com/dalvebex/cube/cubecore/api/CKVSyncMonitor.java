/*
 * Drives a per-frame callback from Android's Choreographer. start posts a frame callback that
 * measures the gap since the previous frame, calls the weakly held listener and posts itself
 * again. It repeats until stop removes it, the listener is collected, or OnVSync throws
 * UnsatisfiedLinkError. Skipped frames are counted in static totals shared by all monitors.
 */
package com.dalvebex.cube.cubecore.api;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;

public class CKVSyncMonitor {

    private static final long NANOSECONDS_PER_MILLISECOND = 1000000L;

    // frames in a row without a skip
    private static long noJank=0;

    private static final long VSYNC_FRAME = 62;
    private long mLastFrameTimeNanos = 0;
    /**
     * One 60 Hz frame: 1,000,000,000 / 60 is 16,666,666 ns after truncation.
     */
    private long mFrameIntervalNanos = (long) (1000000000 / 60.0);
    final Handler handler;
    private final Choreographer mChoreographer;
    private final Choreographer.FrameCallback mVSyncFrameCallback;
    final Runnable runnable;

    public interface Listener {
        void OnVSync();
    }

    WeakReference<Listener> mListener;

    public static boolean highEndDevice() {
        return false;
    }


    public CKVSyncMonitor(Listener listener) {
        // Seeds the first frame gap; Choreographer frame times use the same System.nanoTime clock.
        mLastFrameTimeNanos = System.nanoTime();

        handler = new Handler(Looper.getMainLooper());
        mListener = new WeakReference<>(listener);
        // Choreographer.getInstance is per thread and needs a Looper, so the constructor must run
        // on a thread that has one.
        mChoreographer = Choreographer.getInstance();
        mVSyncFrameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                calcFps(frameTimeNanos);
                if (mListener != null) {

                    Listener currentListener = mListener.get();
                    if (currentListener != null) {
                        try {
                            currentListener.OnVSync();

                            // Re-posted only after a successful OnVSync; an UnsatisfiedLinkError
                            // skips this line and ends the chain.
                            mChoreographer.postFrameCallback(mVSyncFrameCallback);
                        } catch (UnsatisfiedLinkError e) {
                            // native side unavailable: stop posting frames
                        }
                    }
                }
            }
        };
        runnable = null;
    }


    public void start() {
        if (this.mChoreographer != null) {
            mChoreographer.postFrameCallback(mVSyncFrameCallback);
        } else if (runnable != null) {
            handler.postDelayed(runnable, VSYNC_FRAME);
        }
    }

    @SuppressWarnings("unused")
    public void stop() {
        if (this.mChoreographer != null) {
            mChoreographer.removeFrameCallback(mVSyncFrameCallback);
        } else if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void calcFps(long frameTimeNanos) {
        noJank++;
        // Calculate the number of frames we've skipped.
        long skippedFrames = (frameTimeNanos - mLastFrameTimeNanos) / mFrameIntervalNanos;
        //跳帧了
        if (skippedFrames > 1) {
            noJank = 0;
            sTotalWarningCount++;
            CKLogUtil.p("跳帧 当次vsync 脉冲时长 : " + (frameTimeNanos - mLastFrameTimeNanos) / NANOSECONDS_PER_MILLISECOND + "ms, skippedFrames " + skippedFrames + " 总计报警次数 " + sTotalWarningCount);
        }
        mLastFrameTimeNanos = frameTimeNanos;
    }

    private static volatile int sTotalWarningCount = 0;


}
