/*
 * Connects the activity's annotated fields and click handler to views found under a root view, and
 * undoes that on unbind. The one-argument constructor uses the window's decor view as the root.
 * Each lookup fails if its id is absent.
 */
package com.galdarix.hfapp.activity.commission;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;

public class CommissionExamineDetailsActivity_ViewBinding implements Unbinder {
  private CommissionExamineDetailsActivity target;

  /**
   * Held so that unbind can remove the click listener from the same view.
   */
  private View commonalityTitleBackLlView;

  public CommissionExamineDetailsActivity_ViewBinding(CommissionExamineDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommissionExamineDetailsActivity_ViewBinding(final CommissionExamineDetailsActivity target,
                                                      View source) {
    this.target = target;

    View view;
    target.commissionExamineDetailsWebview = Utils.findRequiredViewAsType(source, R.id.commissionExamine_details_webview, "field 'commissionExamineDetailsWebview'", WebView.class);
    // The description names both the field and the method, so the error for a missing view reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // Drops a click that arrives while another is still being handled, then forwards to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CommissionExamineDetailsActivity target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commissionExamineDetailsWebview = null;
    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;

    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
  }
}
