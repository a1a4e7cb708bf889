/*
 * Wraps one native modal scene: the constructor stores the modal key and calls native init, and
 * each non-native public method then forwards to a private native method with that stored key.
 * loadAppPage and queryEventNative are native themselves and get no key from the wrapper;
 * queryEventNative takes it as an argument. MFPage_State turns page lifecycle stages into the
 * integers sent across.
 */
package com.dalvebex.cube.cubecore.jni;

import android.graphics.RectF;
import android.view.View;

import com.dalvebex.cube.cubecore.api.CKAppImpl;

import java.util.Map;

public class CKSceneModalJNI {

  private String modalKey;

  public CKSceneModalJNI(View cubeView, String sceneKey, String modalKey, int width, int height) {
    this.modalKey = modalKey;
    // init runs inside the constructor, so the native side is set up before any wrapper below can
    // be called on this object.
    this.init(cubeView, sceneKey, modalKey, width, height);
  }

  private native void init(Object cubeView, String sceneKey, String modalKey, int width, int height);

  public native void loadAppPage(
      String path, String params, Map<String, Object> extraData, String url);

  private native void updatePageState(String modalKey, int state);

  private native void destroy(String modalKey);

  private native void destroyMFScene(String modalKey);

  private native void recreateMFScene(String modalKey);

  private native void setLoadOption(String modalKey, Map<String, Object> option);

  private native String getPageInstanceId(String modalKey);

  private native void setRootFrame(String modalKey, float x, float y, float width, float height);

  public native void queryEventNative(
      String modalKey, String funcName, Object Params, CKAppImpl.Callback callback);

  public void destroy() {
    destroy(modalKey);
  }

  public void recreateMFScene() {
    recreateMFScene(modalKey);
  }

  public void destroyMFScene() {
    destroyMFScene(modalKey);
  }

  public void setLoadOption(Map<String, Object> option) {
    setLoadOption(modalKey, option);
  }

  public void setRootFrame(RectF rootFrame) {
    // Only the size crosses over and the origin is forced to zero, so a RectF from (10,20) to
    // (110,70) arrives as x=0, y=0, width=100, height=50.
    setRootFrame(modalKey, 0, 0, rootFrame.width(), rootFrame.height());
  }

  public void updatePageState(MFPage_State state) {
    // The enum's own value is sent, not its ordinal, so APPEAR sends 4 rather than 2.
    updatePageState(modalKey, state.getValue());
  }

  public String getInstanceId() {
    return getPageInstanceId(modalKey);
  }

  /**
   * Values run 0, 2, 4, 8, 16 and differ from the ordinals 0 to 4; only getValue is passed to
   * native code.
   */
  public enum MFPage_State {
    CKINSTANCE_STATE_DEFAULT(0),
    CKINSTANCE_STATE_CREATED(2),
    CKINSTANCE_STATE_APPEAR(4),
    CKINSTANCE_STATE_DISAPPEAR(8),
    CKINSTANCE_STATE_DESTROY(16),
    ;

    public int value;

    MFPage_State(int i) {
      this.value = i;
    }

    public int getValue() {
      return this.value;
    }
  }
}
