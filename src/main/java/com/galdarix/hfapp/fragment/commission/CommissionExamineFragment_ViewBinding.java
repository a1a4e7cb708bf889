/*
 * Binds the views of a commission-examine screen onto the fields of a CommissionExamineFragment,
 * wires two debounced click handlers, and undoes both in unbind. The constructor looks up each
 * view by id inside the source view and fails at once if a required view is missing or has the
 * wrong type. It keeps references to the two clickable views so unbind can later detach their
 * listeners. unbind works once; a second call throws because target has already been cleared.
 */
package com.galdarix.hfapp.fragment.commission;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CommissionExamineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, and that null marks the bindings as released.
   */
  private CommissionExamineFragment target;

  /**
   * Held only so unbind can remove the click listener from this view.
   */
  private View commissionExamineIvView;

  private View commissionFilterLyView;

  public CommissionExamineFragment_ViewBinding(final CommissionExamineFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.commissionExamineEt = Utils.findRequiredViewAsType(source, R.id.commission_examine_et, "field 'commissionExamineEt'", EditText.class);
    View view;
    // Looked up once and reused for both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.commission_examine_iv, "field 'commissionExamineIv' and method 'onViewClicked'");
    target.commissionExamineIv = Utils.castView(view, R.id.commission_examine_iv, "field 'commissionExamineIv'", ImageView.class);
    commissionExamineIvView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so doClick forwards at most one tap per
    // debounce window to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commissionExamineRv = Utils.findRequiredViewAsType(source, R.id.commission_examine_rv, "field 'commissionExamineRv'", SwipeRecyclerView.class);
    target.commissionExamineSmart = Utils.findRequiredViewAsType(source, R.id.commission_examine_smart, "field 'commissionExamineSmart'", SmartRefreshLayout.class);
    target.commissionExamineNodataLl = Utils.findRequiredViewAsType(source, R.id.commission_examine_nodata_ll, "field 'commissionExamineNodataLl'", LinearLayout.class);
    target.commission_examine_tv = Utils.findRequiredViewAsType(source, R.id.commission_examine_tv, "field 'commission_examine_tv'", TextView.class);
    target.commissionFilterDataLy = Utils.findRequiredViewAsType(source, R.id.commission_filterdata_ly, "field 'commissionFilterDataLy'", LinearLayout.class);
    target.commissionTypesTv = Utils.findRequiredViewAsType(source, R.id.commissiontypes_tv, "field 'commissionTypesTv'", TextView.class);
    target.totalCount = Utils.findRequiredViewAsType(source, R.id.totalcount, "field 'totalCount'", TextView.class);
    target.commissionFilterClearim = Utils.findRequiredViewAsType(source, R.id.commissionfilter_clearim, "field 'commissionFilterClearim'", ImageView.class);
    // This layout has no field and is bound only for its click. It shares onViewClicked with the
    // image, so that method has to tell the two apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.commissionfilter_ly, "method 'onViewClicked'");
    commissionFilterLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommissionExamineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commissionExamineEt = null;
    target.commissionExamineIv = null;
    target.commissionExamineRv = null;
    target.commissionExamineSmart = null;
    target.commissionExamineNodataLl = null;
    target.commission_examine_tv = null;
    target.commissionFilterDataLy = null;
    target.commissionTypesTv = null;
    target.totalCount = null;
    target.commissionFilterClearim = null;

    // Removing the listeners stops the views holding the anonymous listeners, which capture the
    // fragment.
    commissionExamineIvView.setOnClickListener(null);
    commissionExamineIvView = null;
    commissionFilterLyView.setOnClickListener(null);
    commissionFilterLyView = null;
  }
}
