/*
 * Connects the two view fields of Home_Scan_BusinessCardActivity to the layout's views and clears
 * them again. The one-argument constructor searches the activity's window decor view, and each
 * lookup requires its id to be present with the given view type. unbind works once: a second call
 * finds target null and throws IllegalStateException.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class Home_Scan_BusinessCardActivity_ViewBinding implements Unbinder {
  private Home_Scan_BusinessCardActivity target;

  public Home_Scan_BusinessCardActivity_ViewBinding(Home_Scan_BusinessCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Home_Scan_BusinessCardActivity_ViewBinding(Home_Scan_BusinessCardActivity target,
      View source) {
    this.target = target;

    target.homeScanIv = Utils.findRequiredViewAsType(source, R.id.home_scan_iv, "field 'homeScanIv'", ImageView.class);
    target.homeScanTv = Utils.findRequiredViewAsType(source, R.id.home_scan_tv, "field 'homeScanTv'", TextView.class);
  }

  @Override
  public void unbind() {
    Home_Scan_BusinessCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeScanIv = null;
    target.homeScanTv = null;
  }
}
