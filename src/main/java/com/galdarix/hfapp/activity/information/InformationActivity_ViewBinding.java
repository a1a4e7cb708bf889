/*
 * Wires the views of an information list screen to an InformationActivity instance and later
 * releases them. The constructor looks up each required view by id under a root view and casts it
 * into the matching field on the activity. For nine of those views it also attaches a debouncing
 * click listener that forwards to the activity's single onViewClicked method. These nine views are
 * kept in this object's own fields because unbind needs them to detach the listeners after it has
 * nulled the activity's fields. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class InformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private InformationActivity target;

  /**
   * Each of the nine view fields from here on holds a view that was given a click listener, so
   * unbind can remove that listener. Views bound without a listener are not kept in this object.
   */
  private View view7f0900c2;

  private View view7f090344;

  private View view7f090345;

  private View view7f090458;

  private View view7f090346;

  private View view7f090341;

  private View view7f090343;

  private View view7f090348;

  private View view7f090879;

  /**
   * Uses the activity window's decor view as the search root, so every id below must exist
   * somewhere in the activity's current content view.
   */
  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an exception whose message includes the quoted field description
   * when the id is absent under source. Each cast fails the same way when the view has another
   * type. A layout change therefore shows up here at bind time rather than later as a null field.
   */
  @UiThread
  public InformationActivity_ViewBinding(final InformationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_up_page, "field 'backUpPage' and method 'onViewClicked'");
    target.backUpPage = Utils.castView(view, R.id.back_up_page, "field 'backUpPage'", LinearLayout.class);
    view7f0900c2 = view;
    // The debouncing listener drops a click that arrives before an earlier click on any debouncing
    // listener has been handled, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call this same method and pass the clicked view, so onViewClicked has
        // to tell the views apart itself.
        target.onViewClicked(p0);
      }
    });
    // Views that need only a typed reference and no click handler are found and cast in a single
    // call and are not remembered in this object.
    target.constraintLayoutParent = Utils.findRequiredViewAsType(source, R.id.information_view_parent, "field 'constraintLayoutParent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.haierinformation_delete_tv, "field 'tvDeleteMultiple' and method 'onViewClicked'");
    target.tvDeleteMultiple = Utils.castView(view, R.id.haierinformation_delete_tv, "field 'tvDeleteMultiple'", TextView.class);
    view7f090344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_read_tv, "field 'tvReadInformation' and method 'onViewClicked'");
    target.tvReadInformation = Utils.castView(view, R.id.haierinformation_read_tv, "field 'tvReadInformation'", TextView.class);
    view7f090345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.informationRedactLinearLayout = Utils.findRequiredViewAsType(source, R.id.haier_information_redact_ll, "field 'informationRedactLinearLayout'", LinearLayout.class);
    target.linearLayoutFilterMsg = Utils.findRequiredViewAsType(source, R.id.filter_msg_ll, "field 'linearLayoutFilterMsg'", LinearLayout.class);
    target.tvFilterContent = Utils.findRequiredViewAsType(source, R.id.filter_content_tv, "field 'tvFilterContent'", TextView.class);
    target.tvFilterAfterTotalCount = Utils.findRequiredViewAsType(source, R.id.information_total_count, "field 'tvFilterAfterTotalCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_filter, "field 'ivClearFilter' and method 'onViewClicked'");
    target.ivClearFilter = Utils.castView(view, R.id.iv_clear_filter, "field 'ivClearFilter'", ImageView.class);
    view7f090458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMsgListTitle = Utils.findRequiredViewAsType(source, R.id.msg_list_title, "field 'tvMsgListTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.haierinformation_redact_iv, "field 'ivMsgRedact' and method 'onViewClicked'");
    target.ivMsgRedact = Utils.castView(view, R.id.haierinformation_redact_iv, "field 'ivMsgRedact'", ImageView.class);
    view7f090346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierfiltermenu_iv, "field 'ivMsgFilterMenu' and method 'onViewClicked'");
    target.ivMsgFilterMenu = Utils.castView(view, R.id.haierfiltermenu_iv, "field 'ivMsgFilterMenu'", ImageView.class);
    view7f090341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_cancel_iv, "field 'ivMsgRedactCancel' and method 'onViewClicked'");
    target.ivMsgRedactCancel = Utils.castView(view, R.id.haierinformation_cancel_iv, "field 'ivMsgRedactCancel'", ImageView.class);
    view7f090343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.haierinformation_select, "field 'tvMsgSelect' and method 'onViewClicked'");
    target.tvMsgSelect = Utils.castView(view, R.id.haierinformation_select, "field 'tvMsgSelect'", TextView.class);
    view7f090348 = view;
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
    view7f090879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears target before touching anything else, so a second call sees null and throws instead of
   * nulling the fields twice. For example, bind, unbind, unbind ends with an IllegalStateException
   * on the last call.
   */
  @Override
  @CallSuper
  public void unbind() {
    InformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all nineteen activity fields set by the constructor, so the activity no longer holds
    // the views after unbinding.
    target.backUpPage = null;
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

    // Removing each listener drops the view's reference to the anonymous listener and, through it,
    // to the activity. The stored view is then released too.
    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
    view7f090344.setOnClickListener(null);
    view7f090344 = null;
    view7f090345.setOnClickListener(null);
    view7f090345 = null;
    view7f090458.setOnClickListener(null);
    view7f090458 = null;
    view7f090346.setOnClickListener(null);
    view7f090346 = null;
    view7f090341.setOnClickListener(null);
    view7f090341 = null;
    view7f090343.setOnClickListener(null);
    view7f090343 = null;
    view7f090348.setOnClickListener(null);
    view7f090348 = null;
    view7f090879.setOnClickListener(null);
    view7f090879 = null;
  }
}
