/*
 * Connects HFFunctionSettingActivity to its layout. The constructors look up the two title views
 * and the two clickable rows, assign the views to the activity's fields, and forward clicks on the
 * rows to onViewClick. The clickable rows are kept in fields so unbind can detach their listeners.
 * unbind clears the activity reference first, so a second call fails fast.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class HFFunctionSettingActivity_ViewBinding implements Unbinder {
  private HFFunctionSettingActivity target;

  private View view2131296667;

  private View view2131297493;

  public HFFunctionSettingActivity_ViewBinding(HFFunctionSettingActivity target) {
    // With no explicit root given, every lookup searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HFFunctionSettingActivity_ViewBinding(final HFFunctionSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'pageTitle'", TextView.class);
    target.rightMenu = Utils.findRequiredViewAsType(source, R.id.commonality_right_tv, "field 'rightMenu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "method 'onViewClick'");
    view2131296667 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // back or on the settings row acts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_goto_onlineoffice_set, "method 'onViewClick'");
    view2131297493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HFFunctionSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.rightMenu = null;

    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131297493.setOnClickListener(null);
    view2131297493 = null;
  }
}
