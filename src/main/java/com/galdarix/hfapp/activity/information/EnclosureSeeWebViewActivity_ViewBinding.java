/*
 * Assigns EnclosureSeeWebViewActivity's annotated fields from views in its layout and attaches the
 * back item's click handler, then clears both in unbind. Construction must come after the content
 * view is set, because every lookup is required and fails when its id is absent. unbind may run
 * only once.
 */
package com.galdarix.hfapp.activity.information;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class EnclosureSeeWebViewActivity_ViewBinding implements Unbinder {
  private EnclosureSeeWebViewActivity target;

  private View commonalityTitleBackView;

  public EnclosureSeeWebViewActivity_ViewBinding(EnclosureSeeWebViewActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public EnclosureSeeWebViewActivity_ViewBinding(final EnclosureSeeWebViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.linearLayoutTop = Utils.findRequiredViewAsType(source, R.id.top_layout_use_of_enclosure, "field 'linearLayoutTop'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_enclosure_pdf, "field 'rootView'", LinearLayout.class);
    target.enclosureWebView = Utils.findRequiredViewAsType(source, R.id.enclosure_web_view, "field 'enclosureWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    // Kept separately so unbind can still detach the listener after the target's fields are
    // nulled.
    commonalityTitleBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onViewClicked only once.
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
    EnclosureSeeWebViewActivity target = this.target;
    // Because target is cleared first, a second unbind throws here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutTop = null;
    target.rootView = null;
    target.enclosureWebView = null;
    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;

    commonalityTitleBackView.setOnClickListener(null);
    commonalityTitleBackView = null;
  }
}
