/*
 * Binds the views of a CommissionExamineTypeActivity layout to the activity's fields and sends
 * clicks on the back, reset and confirm views to the activity's one onViewClicked(View) handler.
 * The constructor looks up each view by id under the source view, casts it and stores it on the
 * target. It also keeps the three clickable views so that unbind can detach their listeners.
 * unbind may be called only once: it nulls every bound field, and a second call throws.
 */
package com.galdarix.hfapp.activity.commission;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.widget.flowtag.FlowTagLayout;

public class CommissionExamineTypeActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind runs; null marks the bindings as already cleared.
   */
  private CommissionExamineTypeActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View commonalityTitleBackLlView;
  private View childListResetView;
  private View childListConfirmView;

  public CommissionExamineTypeActivity_ViewBinding(CommissionExamineTypeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public CommissionExamineTypeActivity_ViewBinding(final CommissionExamineTypeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the string names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call this same handler, which must tell them apart by the id
        // of p0.
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.mainTypeRecycler = Utils.findRequiredViewAsType(source, R.id.maintype_recycler, "field 'mainTypeRecycler'", RecyclerView.class);
    target.rightFlowTagLayout = Utils.findRequiredViewAsType(source, R.id.childrentypelist, "field 'rightFlowTagLayout'", FlowTagLayout.class);
    view = Utils.findRequiredView(source, R.id.childlist_reset, "field 'childListReset' and method 'onViewClicked'");
    target.childListReset = Utils.castView(view, R.id.childlist_reset, "field 'childListReset'", TextView.class);
    childListResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.childlist_confirm, "field 'childListConfirm' and method 'onViewClicked'");
    target.childListConfirm = Utils.castView(view, R.id.childlist_confirm, "field 'childListConfirm'", TextView.class);
    childListConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainDataTypeLl = Utils.findRequiredViewAsType(source, R.id.maindatatype_ll, "field 'mainDataTypeLl'", LinearLayout.class);
    target.mainTypeNoDataLl = Utils.findRequiredViewAsType(source, R.id.maintype_nodata_ll, "field 'mainTypeNoDataLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommissionExamineTypeActivity target = this.target;
    // Guards against a second unbind, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.mainTypeRecycler = null;
    target.rightFlowTagLayout = null;
    target.childListReset = null;
    target.childListConfirm = null;
    target.mainDataTypeLl = null;
    target.mainTypeNoDataLl = null;

    // Dropping the listeners releases the anonymous classes' reference to the activity, even if
    // the views are still in use.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    childListResetView.setOnClickListener(null);
    childListResetView = null;
    childListConfirmView.setOnClickListener(null);
    childListConfirmView = null;
  }
}
