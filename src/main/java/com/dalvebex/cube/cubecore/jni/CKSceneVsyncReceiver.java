/*
 * Lazily created single instance that runs registered Callable<Boolean> tasks once per display
 * frame through Choreographer. Adds and removals are sent as messages to a dedicated "cube-vsync"
 * HandlerThread, so the callback set is changed on that thread. The Choreographer used there
 * belongs to that thread's looper, so doFrame also runs on it. A task returning true stays
 * registered and keeps frames coming. A task returning false or null is dropped.
 */
package com.dalvebex.cube.cubecore.jni;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;

import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

public class CKSceneVsyncReceiver implements Choreographer.FrameCallback {

  /**
   * volatile makes the double-checked creation in getInstance publish a fully built object to
   * other threads.
   */
  private static volatile CKSceneVsyncReceiver instance = null;
  /**
   * Plain HashSet, touched only from the handler thread's messages and frame callbacks; adding the
   * same callback twice keeps one entry.
   */
  private Set<Callable<Boolean>> callbacks;
  private Handler handler;
  private HandlerThread handlerThread;
  private static final int MSG_ADD = 1;
  private static final int MSG_RMV = 2;

  public static CKSceneVsyncReceiver getInstance() {
    if (instance == null) {
      synchronized (CKSceneVsyncReceiver.class) {
        if (instance == null) {
          instance = new CKSceneVsyncReceiver();
        }
      }
    }
    return instance;
  }

  private CKSceneVsyncReceiver() {
    this.callbacks = new HashSet();
    this.handlerThread = new HandlerThread("cube-vsync");
    this.handlerThread.start();
    this.handler =
        new Handler(this.handlerThread.getLooper()) {
          @Override
          public void handleMessage(Message msg) {
            switch (msg.what) {
              case MSG_ADD:
                // Frames are re-posted only by doFrame, so the first callback added to an empty
                // set restarts the loop; removing first keeps a still-pending frame callback from
                // being registered twice.
                if (callbacks.isEmpty()) {
                  Choreographer.getInstance().removeFrameCallback(CKSceneVsyncReceiver.this);
                  Choreographer.getInstance().postFrameCallback(CKSceneVsyncReceiver.this);
                }
                callbacks.add((Callable<Boolean>) msg.obj);
                break;
              case MSG_RMV:
                // Removal does not cancel a pending frame; if the set is then empty, doFrame
                // iterates nothing and posts no further frame.
                callbacks.remove(msg.obj);
                break;
              default:
                break;
            }
          }
        };
  }

  public void addVsync(Callable<Boolean> callback) {
    Message msg = this.handler.obtainMessage(MSG_ADD);
    msg.obj = callback;
    this.handler.sendMessage(msg);
  }

  public void removeVsync(Callable<Boolean> callback) {
    Message msg = this.handler.obtainMessage(MSG_RMV);
    msg.obj = callback;
    this.handler.sendMessage(msg);
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    boolean postNext = false;
    Iterator<Callable<Boolean>> iterator = this.callbacks.iterator();
    while (iterator.hasNext()) {
      Callable<Boolean> callback = iterator.next();
      try {
        Boolean stop = callback.call();
        // A true result keeps the callback and asks for another frame; false or null removes it
        // through the iterator, which is legal during iteration.
        if (stop != null && stop) {
          postNext = true;
        } else {
          iterator.remove();
        }
      } catch (Exception e) {
        // A throwing callback stays in the set but does not request the next frame, so if no other
        // callback returns true it waits until a later add restarts frames.
        CKLogUtil.e("CKSceneVsyncReciever", e);
      }
    }
    // The loop continues only if some callback returned true and callbacks remain.
    if (postNext && !this.callbacks.isEmpty()) {
      Choreographer.getInstance().postFrameCallback(this);
    }
  }
}
