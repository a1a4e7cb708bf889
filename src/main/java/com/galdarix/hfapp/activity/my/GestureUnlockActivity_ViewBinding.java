/*
 * Binds a GestureUnlockActivity to its views. The gesture view and text view are looked up by id
 * in the decor view or a given source, and taps on the text view are forwarded to onViewClicked
 * through a debouncing listener. unbind nulls both fields and removes the listener; a second call
 * throws IllegalStateException.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.wangnan.library.GestureLockView;

public class GestureUnlockActivity_ViewBinding implements Unbinder {
  private GestureUnlockActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the text view.
   */
  private View view7f09029a;

  public GestureUnlockActivity_ViewBinding(GestureUnlockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GestureUnlockActivity_ViewBinding(final GestureUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.gestureUnlockView = Utils.findRequiredViewAsType(source, R.id.gesture_unlock_view, "field 'gestureUnlockView'", GestureLockView.class);
    view = Utils.findRequiredView(source, R.id.gesture_unlock_tv, "field 'gestureUnlockTv' and method 'onViewClicked'");
    target.gestureUnlockTv = Utils.castView(view, R.id.gesture_unlock_tv, "field 'gestureUnlockTv'", TextView.class);
    view7f09029a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GestureUnlockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gestureUnlockView = null;
    target.gestureUnlockTv = null;

    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
  }
}
