/*
 * Binds the activity's views, wires both title bars to onViewClicked, and unbind undoes all of it.
 * Lookups go by resource id under a given root view, and each view is cast to its field's type.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EditAppletActivity_ViewBinding implements Unbinder {
  private EditAppletActivity target;

  private View commonalityTitleBackLlView;

  private View commonalityTitleRightLlView;

  public EditAppletActivity_ViewBinding(EditAppletActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public EditAppletActivity_ViewBinding(final EditAppletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // Debounced, so a quick double tap delivers a single onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.homeCompileProcedureCommonRv = Utils.findRequiredViewAsType(source, R.id.home_compile_procedure_common_rv, "field 'homeCompileProcedureCommonRv'", RecyclerView.class);
    target.homeCompileProcedureAllRv = Utils.findRequiredViewAsType(source, R.id.home_compile_procedure_all_rv, "field 'homeCompileProcedureAllRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonality_title_right_ll, "field 'commonalityTitleRightLl' and method 'onViewClicked'");
    target.commonalityTitleRightLl = Utils.castView(view, R.id.commonality_title_right_ll, "field 'commonalityTitleRightLl'", LinearLayout.class);
    commonalityTitleRightLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityRightTv = Utils.findRequiredViewAsType(source, R.id.commonality_right_tv, "field 'commonalityRightTv'", TextView.class);
    target.homeCompileSmart = Utils.findRequiredViewAsType(source, R.id.home_compile_smart, "field 'homeCompileSmart'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EditAppletActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.homeCompileProcedureCommonRv = null;
    target.homeCompileProcedureAllRv = null;
    target.commonalityTitleRightLl = null;
    target.commonalityRightTv = null;
    target.homeCompileSmart = null;

    // Listeners are removed through the stored views, because the target's fields have already
    // been set to null.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    commonalityTitleRightLlView.setOnClickListener(null);
    commonalityTitleRightLlView = null;
  }
}
