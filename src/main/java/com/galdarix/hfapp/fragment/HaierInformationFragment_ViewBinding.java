/*
 * Connects HaierInformationFragment's view fields to the views of its inflated layout, and sends
 * clicks on eight of those views to the fragment's single onViewClicked method. The constructor
 * looks up each id in source, casts it to the declared type and stores it on the fragment. For
 * each clickable view it also keeps its own reference and attaches a debouncing listener. unbind
 * undoes this once: it nulls the fragment's fields, then detaches each listener through the kept
 * references, and a second call throws.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class HaierInformationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private HaierInformationFragment target;

  /**
   * Each View field in this class holds a view that was given a click listener, so unbind can
   * still reach it to detach the listener after the fragment's own field for it has been cleared.
   */
  private View deleteMultipleView;

  private View readInformationView;

  private View clearFilterView;

  private View msgRedactView;

  private View msgFilterMenuView;

  private View msgRedactCancelView;

  private View msgSelectView;

  private View allReadInformationView;

  /**
   * source must contain every id looked up below. Butter Knife's Utils throws
   * IllegalStateException, quoting the description string, if an id is missing or its view has the
   * wrong type, so the layout and the fragment fields must change together.
   */
  public HaierInformationFragment_ViewBinding(final HaierInformationFragment target, View source) {
    this.target = target;

    target.constraintLayoutParent = Utils.findRequiredViewAsType(source, R.id.information_view_parent, "field 'constraintLayoutParent'", ConstraintLayout.class);
    View view;
    // Clickable views are first found as plain Views, so one reference can be cast into the
    // fragment field and also kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.haierinformation_delete_tv, "field 'tvDeleteMultiple' and method 'onViewClicked'");
    target.tvDeleteMultiple = Utils.castView(view, R.id.haierinformation_delete_tv, "field 'tvDeleteMultiple'", TextView.class);
    deleteMultipleView = view;
    // The listener captures the constructor's final target, not this.target, so it keeps the
    // fragment reachable until unbind removes it. DebouncingOnClickListener drops clicks on any
    // debounced view that arrive before its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click goes to this one handler, so the fragment has to tell the sources apart from
        // the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_read_tv, "field 'tvReadInformation' and method 'onViewClicked'");
    target.tvReadInformation = Utils.castView(view, R.id.haierinformation_read_tv, "field 'tvReadInformation'", TextView.class);
    readInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only displayed are bound with findRequiredViewAsType and get no listener and
    // no kept reference.
    target.informationRedactLinearLayout = Utils.findRequiredViewAsType(source, R.id.haier_information_redact_ll, "field 'informationRedactLinearLayout'", LinearLayout.class);
    target.linearLayoutFilterMsg = Utils.findRequiredViewAsType(source, R.id.filter_msg_ll, "field 'linearLayoutFilterMsg'", LinearLayout.class);
    target.tvFilterContent = Utils.findRequiredViewAsType(source, R.id.filter_content_tv, "field 'tvFilterContent'", TextView.class);
    target.tvFilterAfterTotalCount = Utils.findRequiredViewAsType(source, R.id.information_total_count, "field 'tvFilterAfterTotalCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_filter, "field 'ivClearFilter' and method 'onViewClicked'");
    target.ivClearFilter = Utils.castView(view, R.id.iv_clear_filter, "field 'ivClearFilter'", ImageView.class);
    clearFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMsgListTitle = Utils.findRequiredViewAsType(source, R.id.msg_list_title, "field 'tvMsgListTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.haierinformation_redact_iv, "field 'ivMsgRedact' and method 'onViewClicked'");
    target.ivMsgRedact = Utils.castView(view, R.id.haierinformation_redact_iv, "field 'ivMsgRedact'", ImageView.class);
    msgRedactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierfiltermenu_iv, "field 'ivMsgFilterMenu' and method 'onViewClicked'");
    target.ivMsgFilterMenu = Utils.castView(view, R.id.haierfiltermenu_iv, "field 'ivMsgFilterMenu'", ImageView.class);
    msgFilterMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_cancel_iv, "field 'ivMsgRedactCancel' and method 'onViewClicked'");
    target.ivMsgRedactCancel = Utils.castView(view, R.id.haierinformation_cancel_iv, "field 'ivMsgRedactCancel'", ImageView.class);
    msgRedactCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_select, "field 'tvMsgSelect' and method 'onViewClicked'");
    target.tvMsgSelect = Utils.castView(view, R.id.haierinformation_select, "field 'tvMsgSelect'", TextView.class);
    msgSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMsgFilterSelect = Utils.findRequiredViewAsType(source, R.id.haierimage_select, "field 'ivMsgFilterSelect'", ImageView.class);
    target.smartRefreshLayoutHaiErMsg = Utils.findRequiredViewAsType(source, R.id.haierinformation_smart, "field 'smartRefreshLayoutHaiErMsg'", SmartRefreshLayout.class);
    target.recyclerViewMsg = Utils.findRequiredViewAsType(source, R.id.haierinformation_rv, "field 'recyclerViewMsg'", SwipeRecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.haier_information_no_data_ll, "field 'noDataView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all_read, "field 'tvAllReadInformation' and method 'onViewClicked'");
    target.tvAllReadInformation = Utils.castView(view, R.id.tv_all_read, "field 'tvAllReadInformation'", TextView.class);
    allReadInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the steps below can still
    // reach the fragment.
    HaierInformationFragment target = this.target;
    // A second unbind fails here, instead of reaching the view references that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields removes the fragment's references to the bound views.
    target.constraintLayoutParent = null;
    target.tvDeleteMultiple = null;
    target.tvReadInformation = null;
    target.informationRedactLinearLayout = null;
    target.linearLayoutFilterMsg = null;
    target.tvFilterContent = null;
    target.tvFilterAfterTotalCount = null;
    target.ivClearFilter = null;
    target.tvMsgListTitle = null;
    target.ivMsgRedact = null;
    target.ivMsgFilterMenu = null;
    target.ivMsgRedactCancel = null;
    target.tvMsgSelect = null;
    target.ivMsgFilterSelect = null;
    target.smartRefreshLayoutHaiErMsg = null;
    target.recyclerViewMsg = null;
    target.noDataView = null;
    target.tvAllReadInformation = null;

    // Removing each listener breaks the link that runs from the view, through the captured target,
    // to the fragment; the kept reference is then cleared as well.
    deleteMultipleView.setOnClickListener(null);
    deleteMultipleView = null;
    readInformationView.setOnClickListener(null);
    readInformationView = null;
    clearFilterView.setOnClickListener(null);
    clearFilterView = null;
    msgRedactView.setOnClickListener(null);
    msgRedactView = null;
    msgFilterMenuView.setOnClickListener(null);
    msgFilterMenuView = null;
    msgRedactCancelView.setOnClickListener(null);
    msgRedactCancelView = null;
    msgSelectView.setOnClickListener(null);
    msgSelectView = null;
    allReadInformationView.setOnClickListener(null);
    allReadInformationView = null;
  }
}
