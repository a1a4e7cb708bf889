// Stand-in for VideoProcessor's progress listener (com.hw.videoprocessor, JitPack only, not on Maven Central).
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
