/*
 * Looks up each view of HomeKeyIndexActivity by id under a root view and stores it in the
 * activity's matching field. The two title containers also route their clicks to onViewClicked.
 * unbind undoes both steps once, clearing the fields and listeners. The one-argument constructor
 * takes the window's decor view as the root.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.widget.horizontalgridpage.HaierGridViewPager;

public class HomeKeyIndexActivity_ViewBinding implements Unbinder {
  private HomeKeyIndexActivity target;

  /**
   * Keeps the back container so unbind can detach its listener after the activity's field is
   * cleared.
   */
  private View view7f0903f7;

  private View view7f0903f8;

  @UiThread
  public HomeKeyIndexActivity_ViewBinding(HomeKeyIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeKeyIndexActivity_ViewBinding(final HomeKeyIndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source. The text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.indicator_title_back_ll, "field 'indicatorTitleBackLl' and method 'onViewClicked'");
    target.indicatorTitleBackLl = Utils.castView(view, R.id.indicator_title_back_ll, "field 'indicatorTitleBackLl'", LinearLayout.class);
    view7f0903f7 = view;
    // The debouncing listener drops a click that arrives while another is still pending, so a
    // quick double tap can't run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator_title_right_ll, "field 'indicatorTitleRightLl' and method 'onViewClicked'");
    target.indicatorTitleRightLl = Utils.castView(view, R.id.indicator_title_right_ll, "field 'indicatorTitleRightLl'", LinearLayout.class);
    view7f0903f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views get fields only, since they have no click handlers.
    target.indicatorTitleTv = Utils.findRequiredViewAsType(source, R.id.indicator_title_tv, "field 'indicatorTitleTv'", TextView.class);
    target.gridViewPager = Utils.findRequiredViewAsType(source, R.id.gridviewpager, "field 'gridViewPager'", HaierGridViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeKeyIndexActivity target = this.target;
    // A second unbind throws here. target is nulled first so that state is recorded before
    // anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorTitleBackLl = null;
    target.indicatorTitleRightLl = null;
    target.indicatorTitleTv = null;
    target.gridViewPager = null;

    // Removing the listeners drops the anonymous classes' hold on the activity through target.
    view7f0903f7.setOnClickListener(null);
    view7f0903f7 = null;
    view7f0903f8.setOnClickListener(null);
    view7f0903f8 = null;
  }
}
