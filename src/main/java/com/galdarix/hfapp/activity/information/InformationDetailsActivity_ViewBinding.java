/*
 * Attaches the views of an InformationDetailsActivity window to the activity's fields and routes
 * clicks on the title back row to its onViewClicked, and unbind undoes both. The constructor
 * resolves every required view by id under the given root and casts it to the field's type, so a
 * missing id or a wrong type fails right away with a message that names the field. The target and
 * the back-row view are kept as fields so unbind can clear the activity's references and remove
 * the listener from the same view, once only.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class InformationDetailsActivity_ViewBinding implements Unbinder {
  private InformationDetailsActivity target;

  private View commonalityTitleBackLlView;

  public InformationDetailsActivity_ViewBinding(InformationDetailsActivity target) {
    // This form uses the window's decor view as the search root, so it only finds views after the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public InformationDetailsActivity_ViewBinding(final InformationDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when no view has this id.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    // This reference is kept because unbind must detach the listener from this exact view.
    commonalityTitleBackLlView = view;
    // Butter Knife's debouncing listener ignores a rapid repeat tap, so onViewClicked does not run
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.informationDetailsTv1 = Utils.findRequiredViewAsType(source, R.id.information_details_tv1, "field 'informationDetailsTv1'", TextView.class);
    // The field informationDetailsTv2 is bound to the view whose id is
    // information_details_gmt_created.
    target.informationDetailsTv2 = Utils.findRequiredViewAsType(source, R.id.information_details_gmt_created, "field 'informationDetailsTv2'", TextView.class);
    target.informationDetailsAttributeBody = Utils.findRequiredViewAsType(source, R.id.information_details_wbv, "field 'informationDetailsAttributeBody'", WebView.class);
    target.tvInformationDetailsBody = Utils.findRequiredViewAsType(source, R.id.tv_detail_body, "field 'tvInformationDetailsBody'", TextView.class);
    target.seeNoticeLy = Utils.findRequiredViewAsType(source, R.id.seenotice_ly, "field 'seeNoticeLy'", LinearLayout.class);
    target.searchLy = Utils.findRequiredViewAsType(source, R.id.search_ly, "field 'searchLy'", LinearLayout.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirmTv, "field 'confirmTv'", TextView.class);
    target.informationFileList = Utils.findRequiredViewAsType(source, R.id.information_file_rv, "field 'informationFileList'", RecyclerView.class);
    target.clickControlRv = Utils.findRequiredViewAsType(source, R.id.information_click_view_rv, "field 'clickControlRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InformationDetailsActivity target = this.target;
    // Clearing target first means a second unbind call reaches this check and throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.informationDetailsTv1 = null;
    target.informationDetailsTv2 = null;
    target.informationDetailsAttributeBody = null;
    target.tvInformationDetailsBody = null;
    target.seeNoticeLy = null;
    target.searchLy = null;
    target.cancelTv = null;
    target.confirmTv = null;
    target.informationFileList = null;
    target.clickControlRv = null;

    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
  }
}
