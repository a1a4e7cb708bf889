/*
 * Wires a WorkBenchFragment to its layout. The constructor looks up each view by id, stores it in
 * the fragment's fields and attaches debounced click listeners that forward to
 * target.onViewClicked. Utils.findRequiredView fails at bind time when an id is missing, with the
 * quoted field description in its message. The four clickable views are also kept here so that
 * unbind can detach their listeners. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the WorkBenchFragment views and routes clicks on the title back area, search icon, edit
 * text and report icon to onViewClicked.
 */
public class WorkBenchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  private WorkBenchFragment target;

  /**
   * This and the next three fields keep the clickable views so that unbind can remove their
   * listeners after the fragment fields are nulled.
   */
  private View view7f09019b;

  private View viewHomeMoreProcedureIv;

  private View viewHomeMoreProcedureCompileTv;

  private View viewKanbanvalueIv;

  public WorkBenchFragment_ViewBinding(final WorkBenchFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found, cast into the field, kept in this object,
    // and then given its listener.
    View view;
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    view7f09019b = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_more_procedure_iv, "field 'homeMoreProcedureIv' and method 'onViewClicked'");
    target.homeMoreProcedureIv = Utils.castView(view, R.id.home_more_procedure_iv, "field 'homeMoreProcedureIv'", ImageView.class);
    viewHomeMoreProcedureIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeMoreProcedureEt = Utils.findRequiredViewAsType(source, R.id.home_more_procedure_et, "field 'homeMoreProcedureEt'", EditText.class);
    // The id and the field name differ here: the view with id home_more_procedure_compile_tv is
    // stored in homeSetMoreCompileTv.
    view = Utils.findRequiredView(source, R.id.home_more_procedure_compile_tv, "field 'homeSetMoreCompileTv' and method 'onViewClicked'");
    target.homeSetMoreCompileTv = Utils.castView(view, R.id.home_more_procedure_compile_tv, "field 'homeSetMoreCompileTv'", TextView.class);
    viewHomeMoreProcedureCompileTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeMoreProcedureCommonRv = Utils.findRequiredViewAsType(source, R.id.home_more_procedure_common_rv, "field 'homeMoreProcedureCommonRv'", RecyclerView.class);
    target.homeMoreProcedureAllRv = Utils.findRequiredViewAsType(source, R.id.home_more_procedure_all_rv, "field 'homeMoreProcedureAllRv'", RecyclerView.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'noDataTv'", TextView.class);
    target.llNoDataApplet = Utils.findRequiredViewAsType(source, R.id.ll_no_applet, "field 'llNoDataApplet'", LinearLayout.class);
    target.tvSearchNoDataTips = Utils.findRequiredViewAsType(source, R.id.tv_search_no_data_tips, "field 'tvSearchNoDataTips'", TextView.class);
    target.llWorkBenchHaveData = Utils.findRequiredViewAsType(source, R.id.ll_work_bench_data, "field 'llWorkBenchHaveData'", LinearLayout.class);
    target.commonAppletLy = Utils.findRequiredViewAsType(source, R.id.commonapplet_ly, "field 'commonAppletLy'", LinearLayout.class);
    target.workBenchSmart = Utils.findRequiredViewAsType(source, R.id.work_bench_smart, "field 'workBenchSmart'", SmartRefreshLayout.class);
    // Only a click listener is bound for this id; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.kanbanvalue_iv, "method 'onViewClicked'");
    viewKanbanvalueIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkBenchFragment target = this.target;
    // Stops a second unbind before it reaches the already-nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedScrollView = null;
    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.homeMoreProcedureIv = null;
    target.homeMoreProcedureEt = null;
    target.homeSetMoreCompileTv = null;
    target.homeMoreProcedureCommonRv = null;
    target.homeMoreProcedureAllRv = null;
    target.noDataTv = null;
    target.llNoDataApplet = null;
    target.tvSearchNoDataTips = null;
    target.llWorkBenchHaveData = null;
    target.commonAppletLy = null;
    target.workBenchSmart = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    viewHomeMoreProcedureIv.setOnClickListener(null);
    viewHomeMoreProcedureIv = null;
    viewHomeMoreProcedureCompileTv.setOnClickListener(null);
    viewHomeMoreProcedureCompileTv = null;
    viewKanbanvalueIv.setOnClickListener(null);
    viewKanbanvalueIv = null;
  }
}
