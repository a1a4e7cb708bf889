/*
 * Wires SettingFingerprintActivity's layout to its fields and its click handler, following
 * ButterKnife's Unbinder contract. The constructor looks up each required view under the given
 * root and stores it in the activity's field. Clicks on the back row and the fingerprint image are
 * routed to onViewClicked through debouncing listeners. unbind reverses all of this and can run
 * only once.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class SettingFingerprintActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private SettingFingerprintActivity target;

  /**
   * The two clickable views are kept here so unbind can still detach their listeners after the
   * activity's own fields are cleared.
   */
  private View backLlView;
  private View fingerprintIvView;

  public SettingFingerprintActivity_ViewBinding(SettingFingerprintActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SettingFingerprintActivity_ViewBinding(final SettingFingerprintActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // missing; castView then checks that the view has the declared type.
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
    view = Utils.findRequiredView(source, R.id.setting_fingerprint_iv, "field 'settingFingerprintIv' and method 'onViewClicked'");
    target.settingFingerprintIv = Utils.castView(view, R.id.setting_fingerprint_iv, "field 'settingFingerprintIv'", ImageView.class);
    fingerprintIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFingerprintActivity target = this.target;
    // A second call throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.settingFingerprintIv = null;

    backLlView.setOnClickListener(null);
    backLlView = null;
    fingerprintIvView.setOnClickListener(null);
    fingerprintIvView = null;
  }
}
