/*
 * Connects a MyFragment to the views of its layout and later disconnects them. The constructor
 * finds each required view by id inside the source view, casts it to the type of the matching
 * field and stores it on the fragment. Views that take clicks also get a debouncing listener that
 * forwards to target.onViewClicked, and each of these views is kept in a private field here.
 * unbind is the single teardown step: it clears the fragment's view fields, detaches every
 * listener this class installed and drops its own references, so it may run only once per binding.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Unbinder so the owner of the binding has one call, unbind, that undoes everything the
 * constructor set up.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null; that null is what makes a second unbind call
   * fail.
   */
  private MyFragment target;

  /**
   * Each private View field below records a view that received a click listener, so unbind can
   * remove exactly those listeners. Views bound only to a fragment field, with no listener, get no
   * field here.
   */
  private View myRefreshBtView;

  private View myHeadPortraitIvView;

  private View myClickLoginTvView;

  private View mynameCardBtView;

  private View myCommonProblemLlView;

  private View myAccountSecurityLlView;

  private View myAboutUsLlView;

  private View myLogOutTvView;

  private View myChangeCompanyLyView;

  private View moreUserInfoTvView;

  private View myWipeCacheLlView;

  private View myCheckVersionLlView;

  private View checkNewVersionTvView;

  private View btTestView;

  private View mySettingView;

  /**
   * Every id looked up here must exist in source with a compatible type; otherwise the Utils
   * lookup or cast throws, and the description string in that call names the field and method
   * involved.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view: it is found, cast into the fragment field, copied
    // to its own private field, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.myrefresh_bt, "field 'myRefreshBt' and method 'onViewClicked'");
    target.myRefreshBt = Utils.castView(view, R.id.myrefresh_bt, "field 'myRefreshBt'", Button.class);
    myRefreshBtView = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that comes while an earlier click's
    // re-enable is still pending, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target and passes the clicked view along,
        // because all fifteen clickable views share this one handler.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the find and the cast in one call. It is used for views that get
    // no listener, which is why no private reference is kept for them.
    target.mSmartRefreshLayoutMyf = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_myf, "field 'mSmartRefreshLayoutMyf'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.my_head_portrait_iv, "field 'myHeadPortraitIv' and method 'onViewClicked'");
    target.myHeadPortraitIv = Utils.castView(view, R.id.my_head_portrait_iv, "field 'myHeadPortraitIv'", CircleImageView.class);
    myHeadPortraitIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three text views are bound for display only; clicks on them are not wired here.
    target.myNameTv = Utils.findRequiredViewAsType(source, R.id.my_name_tv, "field 'myNameTv'", TextView.class);
    target.myCompanyTv = Utils.findRequiredViewAsType(source, R.id.my_company_tv, "field 'myCompanyTv'", TextView.class);
    target.myLoginAccountNumberTv = Utils.findRequiredViewAsType(source, R.id.my_login_account_number_tv, "field 'myLoginAccountNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_click_login_tv, "field 'myClickLoginTv' and method 'onViewClicked'");
    target.myClickLoginTv = Utils.castView(view, R.id.my_click_login_tv, "field 'myClickLoginTv'", TextView.class);
    myClickLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mynamecard_bt, "field 'mynameCardBt' and method 'onViewClicked'");
    target.mynameCardBt = Utils.castView(view, R.id.mynamecard_bt, "field 'mynameCardBt'", Button.class);
    mynameCardBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // myLinkmanLl is bound without a listener, unlike the other LinearLayout rows around it.
    target.myLinkmanLl = Utils.findRequiredViewAsType(source, R.id.my_linkman_ll, "field 'myLinkmanLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.my_common_problem_ll, "field 'myCommonProblemLl' and method 'onViewClicked'");
    target.myCommonProblemLl = Utils.castView(view, R.id.my_common_problem_ll, "field 'myCommonProblemLl'", LinearLayout.class);
    myCommonProblemLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_account_security_ll, "field 'myAccountSecurityLl' and method 'onViewClicked'");
    target.myAccountSecurityLl = Utils.castView(view, R.id.my_account_security_ll, "field 'myAccountSecurityLl'", LinearLayout.class);
    myAccountSecurityLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_about_us_ll, "field 'myAboutUsLl' and method 'onViewClicked'");
    target.myAboutUsLl = Utils.castView(view, R.id.my_about_us_ll, "field 'myAboutUsLl'", LinearLayout.class);
    myAboutUsLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fragment field keeps its underscore name, and the description string uses the same name,
    // so any lookup failure points to the exact field.
    view = Utils.findRequiredView(source, R.id.my_log_out_tv, "field 'my_log_out_tv' and method 'onViewClicked'");
    target.my_log_out_tv = Utils.castView(view, R.id.my_log_out_tv, "field 'my_log_out_tv'", TextView.class);
    myLogOutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_changecompany_ly, "field 'myChangeCompanyLy' and method 'onViewClicked'");
    target.myChangeCompanyLy = Utils.castView(view, R.id.my_changecompany_ly, "field 'myChangeCompanyLy'", LinearLayout.class);
    myChangeCompanyLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreuserinfo_tv, "field 'moreUserInfoTv' and method 'onViewClicked'");
    target.moreUserInfoTv = Utils.castView(view, R.id.moreuserinfo_tv, "field 'moreUserInfoTv'", TextView.class);
    moreUserInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // roleInfoTv and myAboutUsTv are plain bindings; taps on the About Us row go through
    // myAboutUsLl above.
    target.roleInfoTv = Utils.findRequiredViewAsType(source, R.id.roleinfo_tv, "field 'roleInfoTv'", TextView.class);
    target.myAboutUsTv = Utils.findRequiredViewAsType(source, R.id.my_about_us_tv, "field 'myAboutUsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_wipecache_ll, "field 'myWipeCacheLl' and method 'onViewClicked'");
    target.myWipeCacheLl = Utils.castView(view, R.id.my_wipecache_ll, "field 'myWipeCacheLl'", LinearLayout.class);
    myWipeCacheLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_checkversion_ll, "field 'myCheckVersionLl' and method 'onViewClicked'");
    target.myCheckVersionLl = Utils.castView(view, R.id.my_checkversion_ll, "field 'myCheckVersionLl'", LinearLayout.class);
    myCheckVersionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // myEmptyCacheTv gets no listener; the clickable cache row is myWipeCacheLl.
    target.myEmptyCacheTv = Utils.findRequiredViewAsType(source, R.id.my_empty_cache_tv, "field 'myEmptyCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_checknewversion_tv, "field 'checkNewVersionTv' and method 'onViewClicked'");
    target.checkNewVersionTv = Utils.castView(view, R.id.my_checknewversion_tv, "field 'checkNewVersionTv'", TextView.class);
    checkNewVersionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // test_button is required like every other id here, so any layout inflated for this fragment
    // must contain it or binding fails.
    view = Utils.findRequiredView(source, R.id.test_button, "field 'btTest' and method 'onViewClicked'");
    target.btTest = Utils.castView(view, R.id.test_button, "field 'btTest'", Button.class);
    btTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last clickable binding; unbind releases its listener last as well, in the same
    // order the constructor set them.
    view = Utils.findRequiredView(source, R.id.my_setting_ll, "field 'mySetting' and method 'onViewClicked'");
    target.mySetting = Utils.castView(view, R.id.my_setting_ll, "field 'mySetting'", LinearLayout.class);
    mySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Call only after the constructor has finished. It returns the fragment to a state with no
   * references to the bound views.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second call finds target already null and throws, so callers must keep to one unbind per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is set to null before any clearing, which is what arms the guard above for later
    // calls.
    this.target = null;

    // Setting every view field on the fragment to null lets the views be freed even while the
    // fragment object itself stays alive.
    target.myRefreshBt = null;
    target.mSmartRefreshLayoutMyf = null;
    target.myHeadPortraitIv = null;
    target.myNameTv = null;
    target.myCompanyTv = null;
    target.myLoginAccountNumberTv = null;
    target.myClickLoginTv = null;
    target.mynameCardBt = null;
    target.myLinkmanLl = null;
    target.myCommonProblemLl = null;
    target.myAccountSecurityLl = null;
    target.myAboutUsLl = null;
    target.my_log_out_tv = null;
    target.myChangeCompanyLy = null;
    target.moreUserInfoTv = null;
    target.roleInfoTv = null;
    target.myAboutUsTv = null;
    target.myWipeCacheLl = null;
    target.myCheckVersionLl = null;
    target.myEmptyCacheTv = null;
    target.checkNewVersionTv = null;
    target.btTest = null;
    target.mySetting = null;

    // Removing each listener matters because every anonymous listener holds the fragment through
    // its captured target. A view that outlived the binding would otherwise keep the fragment
    // reachable and still forward clicks to it.
    myRefreshBtView.setOnClickListener(null);
    myRefreshBtView = null;
    myHeadPortraitIvView.setOnClickListener(null);
    myHeadPortraitIvView = null;
    myClickLoginTvView.setOnClickListener(null);
    myClickLoginTvView = null;
    mynameCardBtView.setOnClickListener(null);
    mynameCardBtView = null;
    myCommonProblemLlView.setOnClickListener(null);
    myCommonProblemLlView = null;
    myAccountSecurityLlView.setOnClickListener(null);
    myAccountSecurityLlView = null;
    myAboutUsLlView.setOnClickListener(null);
    myAboutUsLlView = null;
    myLogOutTvView.setOnClickListener(null);
    myLogOutTvView = null;
    myChangeCompanyLyView.setOnClickListener(null);
    myChangeCompanyLyView = null;
    moreUserInfoTvView.setOnClickListener(null);
    moreUserInfoTvView = null;
    myWipeCacheLlView.setOnClickListener(null);
    myWipeCacheLlView = null;
    myCheckVersionLlView.setOnClickListener(null);
    myCheckVersionLlView = null;
    checkNewVersionTvView.setOnClickListener(null);
    checkNewVersionTvView = null;
    btTestView.setOnClickListener(null);
    btTestView = null;
    mySettingView.setOnClickListener(null);
    mySettingView = null;
  }
}
