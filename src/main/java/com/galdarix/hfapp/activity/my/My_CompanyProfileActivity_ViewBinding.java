/*
 * ButterKnife binding for My_CompanyProfileActivity: it assigns the shared title bar views and a
 * WebView from the layout and wires the back row to onViewClicked. The back row is the only view
 * with a click handler, so it is the only view kept for unbind().
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;

public class My_CompanyProfileActivity_ViewBinding implements Unbinder {
  private My_CompanyProfileActivity target;

  private View backClickView;

  public My_CompanyProfileActivity_ViewBinding(My_CompanyProfileActivity target) {
    // Binds against the decor view, which covers the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public My_CompanyProfileActivity_ViewBinding(final My_CompanyProfileActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    // Looked up as the UC export WebView; a view of another type at this id fails the cast check
    // at bind time.
    target.myCompanyProfileWebview = Utils.findRequiredViewAsType(source, R.id.my_company_profile_webview, "field 'myCompanyProfileWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    My_CompanyProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.myCompanyProfileWebview = null;

    // Detaching the listener drops its reference to the activity after the fields have been
    // nulled.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
