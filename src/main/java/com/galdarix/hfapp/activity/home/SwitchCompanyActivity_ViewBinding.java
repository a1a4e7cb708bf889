/*
 * Binds SwitchCompanyActivity's four view fields and routes clicks on the back row and the
 * add-enterprise row to its onViewClicked. The two clickable views are also kept in this object's
 * own fields so unbind can detach their listeners after clearing the activity's fields. The
 * listeners are DebouncingOnClickListener instances, which drop a click that follows too closely
 * on an earlier one. unbind works once: a second call throws IllegalStateException because target
 * is already null.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class SwitchCompanyActivity_ViewBinding implements Unbinder {
  private SwitchCompanyActivity target;

  private View commonalityTitleBackLlView;

  private View homeCutEnterpriseLlView;

  public SwitchCompanyActivity_ViewBinding(SwitchCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchCompanyActivity_ViewBinding(final SwitchCompanyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView is used here because the raw view is needed for both the cast field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.homeCutEnterpriseRv = Utils.findRequiredViewAsType(source, R.id.home_cut_enterprise_rv, "field 'homeCutEnterpriseRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.home_cut_enterprise_ll, "field 'homeCutEnterpriseLl' and method 'onViewClicked'");
    target.homeCutEnterpriseLl = Utils.castView(view, R.id.home_cut_enterprise_ll, "field 'homeCutEnterpriseLl'", LinearLayout.class);
    homeCutEnterpriseLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SwitchCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.homeCutEnterpriseRv = null;
    target.homeCutEnterpriseLl = null;

    // Listeners are removed from the retained views so they no longer call into the released
    // activity.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    homeCutEnterpriseLlView.setOnClickListener(null);
    homeCutEnterpriseLlView = null;
  }
}
