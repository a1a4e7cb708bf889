/*
 * Connects HomeActivity's annotated fields to the views in its layout. The constructor looks each
 * id up in the source view, checks its type and assigns it to the activity. For the six clickable
 * views it also keeps a private reference and installs a listener. unbind reverses all of this and
 * can run at most once, after which the binding is unusable.
 */
package com.galdarix.hfapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

/**
 * Binds the home shell's tab bar, quick-menu button, fragment container and schedule shortcut. The five tabs and the quick-menu button route to onViewClicked.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private HomeActivity target;

  /**
   * Kept apart from the activity's field so unbind can still detach this view's listener after
   * nulling that field; the other five View fields below do the same for their views.
   */
  private View homeHomeLlView;

  private View homeCommissionLlView;

  private View homeInformationRlView;

  private View homeAddmenuView;

  private View homeWorkBenchLlView;

  private View homeMyLlView;

  /**
   * Searches the whole window's decor view, so it has to be called after the activity's content
   * view is set, or the required lookups fail.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each clickable view is fetched once with findRequiredView and then reused for the cast, the
   * saved reference and the listener. A lookup throws if the id is absent, and a cast throws if
   * the view's class differs from the one named, so the XML, this code and the field types in
   * HomeActivity must agree.
   */
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_home_ll, "field 'homeHomeLl' and method 'onViewClicked'");
    target.homeHomeLl = Utils.castView(view, R.id.home_home_ll, "field 'homeHomeLl'", LinearLayout.class);
    homeHomeLlView = view;
    // ButterKnife's debouncing listener ignores further taps on any bound view until the main
    // thread re-enables clicks after this one, so a double tap calls onViewClicked once; the
    // listener captures target until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeHomeIv = Utils.findRequiredViewAsType(source, R.id.home_home_iv, "field 'homeHomeIv'", ImageView.class);
    target.homeHomeTv = Utils.findRequiredViewAsType(source, R.id.home_home_tv, "field 'homeHomeTv'", TextView.class);
    target.homeIv = Utils.findRequiredViewAsType(source, R.id.home_iv, "field 'homeIv'", ImageView.class);
    target.homeCommissionTv = Utils.findRequiredViewAsType(source, R.id.home_commission_tv, "field 'homeCommissionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_commission_ll, "field 'homeCommissionLl' and method 'onViewClicked'");
    // Unlike homeHomeLl, this tab container is cast to RelativeLayout; changing its XML type needs
    // the same change here and in HomeActivity.
    target.homeCommissionLl = Utils.castView(view, R.id.home_commission_ll, "field 'homeCommissionLl'", RelativeLayout.class);
    homeCommissionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeCommissionIv = Utils.findRequiredViewAsType(source, R.id.home_commission_iv, "field 'homeCommissionIv'", ImageView.class);
    target.homeInformationIv = Utils.findRequiredViewAsType(source, R.id.home_information_iv, "field 'homeInformationIv'", ImageView.class);
    target.homeInformationTv = Utils.findRequiredViewAsType(source, R.id.home_information_tv, "field 'homeInformationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_information_rl, "field 'homeInformationRl' and method 'onViewClicked'");
    target.homeInformationRl = Utils.castView(view, R.id.home_information_rl, "field 'homeInformationRl'", RelativeLayout.class);
    homeInformationRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_addmenu, "field 'homeAddmenu' and method 'onViewClicked'");
    target.homeAddmenu = Utils.castView(view, R.id.home_addmenu, "field 'homeAddmenu'", RelativeLayout.class);
    homeAddmenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.quickMenuLy = Utils.findRequiredViewAsType(source, R.id.quick_menuly, "field 'quickMenuLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_workbench_ll, "field 'homeWorkBenchLl' and method 'onViewClicked'");
    target.homeWorkBenchLl = Utils.castView(view, R.id.home_workbench_ll, "field 'homeWorkBenchLl'", RelativeLayout.class);
    homeWorkBenchLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeWorkBenchIv = Utils.findRequiredViewAsType(source, R.id.home_workbench_iv, "field 'homeWorkBenchIv'", ImageView.class);
    target.homeWorkBenchTv = Utils.findRequiredViewAsType(source, R.id.home_workbench_tv, "field 'homeWorkBenchTv'", TextView.class);
    target.homeFl = Utils.findRequiredViewAsType(source, R.id.home_fl, "field 'homeFl'", FrameLayout.class);
    target.homeMyIv = Utils.findRequiredViewAsType(source, R.id.home_my_iv, "field 'homeMyIv'", ImageView.class);
    target.homeMyTv = Utils.findRequiredViewAsType(source, R.id.home_my_tv, "field 'homeMyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_my_ll, "field 'homeMyLl' and method 'onViewClicked'");
    target.homeMyLl = Utils.castView(view, R.id.home_my_ll, "field 'homeMyLl'", LinearLayout.class);
    homeMyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name differs from the id: homeTabLl is bound to R.id.home_ll.
    target.homeTabLl = Utils.findRequiredViewAsType(source, R.id.home_ll, "field 'homeTabLl'", LinearLayout.class);
    target.homeScheduleRl = Utils.findRequiredViewAsType(source, R.id.home_schedule_rl, "field 'homeScheduleRl'", RelativeLayout.class);
    target.homeScheduleIv = Utils.findRequiredViewAsType(source, R.id.iv_schedule_icon, "field 'homeScheduleIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies and clears target first, so a repeated call fails fast instead of nulling fields
    // twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the activity's references to the view tree; this list
    // must match the assignments in the constructor.
    target.homeHomeLl = null;
    target.homeHomeIv = null;
    target.homeHomeTv = null;
    target.homeIv = null;
    target.homeCommissionTv = null;
    target.homeCommissionLl = null;
    target.homeCommissionIv = null;
    target.homeInformationIv = null;
    target.homeInformationTv = null;
    target.homeInformationRl = null;
    target.homeAddmenu = null;
    target.quickMenuLy = null;
    target.homeWorkBenchLl = null;
    target.homeWorkBenchIv = null;
    target.homeWorkBenchTv = null;
    target.homeFl = null;
    target.homeMyIv = null;
    target.homeMyTv = null;
    target.homeMyLl = null;
    target.homeTabLl = null;
    target.homeScheduleRl = null;
    target.homeScheduleIv = null;

    // Clearing each listener drops the anonymous listener and the activity it captured, so views
    // that outlive the activity do not keep it reachable.
    homeHomeLlView.setOnClickListener(null);
    homeHomeLlView = null;
    homeCommissionLlView.setOnClickListener(null);
    homeCommissionLlView = null;
    homeInformationRlView.setOnClickListener(null);
    homeInformationRlView = null;
    homeAddmenuView.setOnClickListener(null);
    homeAddmenuView = null;
    homeWorkBenchLlView.setOnClickListener(null);
    homeWorkBenchLlView = null;
    homeMyLlView.setOnClickListener(null);
    homeMyLlView = null;
  }
}
