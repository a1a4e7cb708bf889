/*
 * Looks up the scan details activity's webview and text view by id in the given root and assigns
 * them to its fields, and unbind sets both fields to null. No click listeners are bound, and a
 * second unbind throws.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.uc.webview.export.WebView;

public class Home_ScanDetailsActivity_ViewBinding implements Unbinder {
  private Home_ScanDetailsActivity target;

  public Home_ScanDetailsActivity_ViewBinding(Home_ScanDetailsActivity target) {
    // The one-argument form uses the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public Home_ScanDetailsActivity_ViewBinding(Home_ScanDetailsActivity target, View source) {
    this.target = target;

    // The field is typed as the WebView from com.uc.webview.export, not the platform WebView, so
    // the layout must use that class.
    target.homeScanDetailsWebview = Utils.findRequiredViewAsType(source, R.id.home_scan_details_webview, "field 'homeScanDetailsWebview'", WebView.class);
    target.homeScanDetailsTv = Utils.findRequiredViewAsType(source, R.id.home_scan_details_tv, "field 'homeScanDetailsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    Home_ScanDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeScanDetailsWebview = null;
    target.homeScanDetailsTv = null;
  }
}
