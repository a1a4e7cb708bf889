/*
 * Connects CommissionFragment's tab strip and pager fields to their views in the inflated layout,
 * and unbind clears them again.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.hfapp.R;

public class CommissionFragment_ViewBinding implements Unbinder {
  private CommissionFragment target;

  public CommissionFragment_ViewBinding(CommissionFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks the id or the view has another
    // type.
    target.commissionTab = Utils.findRequiredViewAsType(source, R.id.commission_tab, "field 'commissionTab'", TabLayout.class);
    target.commissionViewpager = Utils.findRequiredViewAsType(source, R.id.commission_viewpager, "field 'commissionViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CommissionFragment target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commissionTab = null;
    target.commissionViewpager = null;
  }
}
