/*
 * Connects the unlock-settings activity to its layout. The constructor looks up the back button,
 * the title text, five row layouts and their five image views by id, and stores them in the
 * activity's fields. It also gives the back button and each row a click listener that forwards to
 * the activity's onViewClicked. The clickable views are kept in the view7f… fields so that unbind
 * can detach their listeners. unbind may run only once, and afterwards the activity's view fields
 * are null.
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

public class My_UnlockSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null and uses that null to detect a
   * second call.
   */
  private My_UnlockSettingsActivity target;

  /**
   * Each of the six view fields holds one clickable view (the back button, then rows one to five)
   * only so that unbind can remove its listener.
   */
  private View view7f09019b;

  private View view7f0905b9;

  private View view7f0905ba;

  private View view7f0905bb;

  private View view7f0905bc;

  private View view7f0905bd;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set or the
   * required lookups fail.
   */
  public My_UnlockSettingsActivity_ViewBinding(My_UnlockSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in layout order, and every lookup is required: a missing id or a view of the wrong class
   * stops binding with an IllegalStateException that names the field.
   */
  public My_UnlockSettingsActivity_ViewBinding(final My_UnlockSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    view7f09019b = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onViewClicked once. All six listeners call that one
    // method, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    // The image views are bound as fields only; they get no listener and so need no view7f… field.
    target.myUnlockSettingsIv1 = Utils.findRequiredViewAsType(source, R.id.my_unlock_settings_iv1, "field 'myUnlockSettingsIv1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_unlock_settings_ll1, "field 'myUnlockSettingsLl1' and method 'onViewClicked'");
    target.myUnlockSettingsLl1 = Utils.castView(view, R.id.my_unlock_settings_ll1, "field 'myUnlockSettingsLl1'", LinearLayout.class);
    view7f0905b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myUnlockSettingsIv2 = Utils.findRequiredViewAsType(source, R.id.my_unlock_settings_iv2, "field 'myUnlockSettingsIv2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_unlock_settings_ll2, "field 'myUnlockSettingsLl2' and method 'onViewClicked'");
    target.myUnlockSettingsLl2 = Utils.castView(view, R.id.my_unlock_settings_ll2, "field 'myUnlockSettingsLl2'", LinearLayout.class);
    view7f0905ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myUnlockSettingsIv3 = Utils.findRequiredViewAsType(source, R.id.my_unlock_settings_iv3, "field 'myUnlockSettingsIv3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_unlock_settings_ll3, "field 'myUnlockSettingsLl3' and method 'onViewClicked'");
    target.myUnlockSettingsLl3 = Utils.castView(view, R.id.my_unlock_settings_ll3, "field 'myUnlockSettingsLl3'", LinearLayout.class);
    view7f0905bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myUnlockSettingsIv4 = Utils.findRequiredViewAsType(source, R.id.my_unlock_settings_iv4, "field 'myUnlockSettingsIv4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_unlock_settings_ll4, "field 'myUnlockSettingsLl4' and method 'onViewClicked'");
    target.myUnlockSettingsLl4 = Utils.castView(view, R.id.my_unlock_settings_ll4, "field 'myUnlockSettingsLl4'", LinearLayout.class);
    view7f0905bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myUnlockSettingsIv5 = Utils.findRequiredViewAsType(source, R.id.my_unlock_settings_iv5, "field 'myUnlockSettingsIv5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_unlock_settings_ll5, "field 'myUnlockSettingsLl5' and method 'onViewClicked'");
    target.myUnlockSettingsLl5 = Utils.castView(view, R.id.my_unlock_settings_ll5, "field 'myUnlockSettingsLl5'", LinearLayout.class);
    view7f0905bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call because the first call sets target to null;
   * after unbinding, the activity must not use its bound fields.
   */
  @Override
  public void unbind() {
    My_UnlockSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.myUnlockSettingsIv1 = null;
    target.myUnlockSettingsLl1 = null;
    target.myUnlockSettingsIv2 = null;
    target.myUnlockSettingsLl2 = null;
    target.myUnlockSettingsIv3 = null;
    target.myUnlockSettingsLl3 = null;
    target.myUnlockSettingsIv4 = null;
    target.myUnlockSettingsLl4 = null;
    target.myUnlockSettingsIv5 = null;
    target.myUnlockSettingsLl5 = null;

    // Removing the listeners drops the references these views hold to the activity through the
    // anonymous click callbacks, which capture target.
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f0905b9.setOnClickListener(null);
    view7f0905b9 = null;
    view7f0905ba.setOnClickListener(null);
    view7f0905ba = null;
    view7f0905bb.setOnClickListener(null);
    view7f0905bb = null;
    view7f0905bc.setOnClickListener(null);
    view7f0905bc = null;
    view7f0905bd.setOnClickListener(null);
    view7f0905bd = null;
  }
}
