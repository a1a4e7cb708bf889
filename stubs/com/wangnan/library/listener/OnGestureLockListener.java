// Stand-in for GestureLockView (com.wangnan.library, not on Maven Central): pattern callbacks;
// the pattern is the string of the touched points' indices 0-8.
package com.wangnan.library.listener;

public interface OnGestureLockListener {
    void onStarted();

    void onProgress(String progress);

    void onComplete(String result);
}
