/*
 * Wires SettingGestureActivity's layout to its fields and its click handler, following
 * ButterKnife's Unbinder contract. The constructor finds each required view under the given root
 * and assigns it to the activity's field. The back row and the second text view get debouncing
 * listeners that forward to onViewClicked. unbind clears the fields and detaches those listeners,
 * and it may run only once.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.wangnan.library.GestureLockView;

public class SettingGestureActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a repeated call be detected.
   */
  private SettingGestureActivity target;

  private View backLlView;
  /**
   * Only the two clickable views are kept, because they are the only ones whose listeners need
   * removing.
   */
  private View settingGestureTv2View;

  public SettingGestureActivity_ViewBinding(SettingGestureActivity target) {
    // The decor view is the lookup root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public SettingGestureActivity_ViewBinding(final SettingGestureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    backLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    // The gesture view and the first text view are bound without listeners; the gesture view's
    // callbacks are attached by the activity itself in initData.
    target.settingGestureView = Utils.findRequiredViewAsType(source, R.id.setting_gesture_view, "field 'settingGestureView'", GestureLockView.class);
    target.settingGestureTv1 = Utils.findRequiredViewAsType(source, R.id.setting_gesture_tv1, "field 'settingGestureTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_gesture_tv2, "field 'settingGestureTv2' and method 'onViewClicked'");
    target.settingGestureTv2 = Utils.castView(view, R.id.setting_gesture_tv2, "field 'settingGestureTv2'", TextView.class);
    settingGestureTv2View = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double tap does not start
    // the restart flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingGestureActivity target = this.target;
    // Throws on a second call instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.settingGestureView = null;
    target.settingGestureTv1 = null;
    target.settingGestureTv2 = null;

    // Listeners are removed through the stored views rather than the activity fields, which were
    // already set to null above.
    backLlView.setOnClickListener(null);
    backLlView = null;
    settingGestureTv2View.setOnClickListener(null);
    settingGestureTv2View = null;
  }
}
