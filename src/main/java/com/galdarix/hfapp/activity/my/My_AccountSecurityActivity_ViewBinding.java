/*
 * Connects My_AccountSecurityActivity to its layout: each required view is looked up by id, cast
 * and stored in the activity's field, and seven rows get a debouncing click listener that forwards
 * to onViewClicked. References to the clickable views are kept here so unbind can detach the
 * listeners and clear the fields, after which the object cannot be used again.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class My_AccountSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private My_AccountSecurityActivity target;

  /**
   * Kept only so unbind can remove the listeners; the last three rows have no field in the
   * activity and are reachable only through these references.
   */
  private View commonalityTitleBackLlView;
  private View myChangePasswordLlView;
  private View mySetUnlockLlView;
  private View myEmptyCacheLlView;
  private View privacyPolicyView;
  private View userPolicyView;
  private View removeAccountView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this constructor runs.
   */
  public My_AccountSecurityActivity_ViewBinding(My_AccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public My_AccountSecurityActivity_ViewBinding(final My_AccountSecurityActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this description, when the id is
    // absent from the layout, so a missing row fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-thread message, so a second click on any bound view within that gap is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_change_password_ll, "field 'myChangePasswordLl' and method 'onViewClicked'");
    target.myChangePasswordLl = Utils.castView(view, R.id.my_change_password_ll, "field 'myChangePasswordLl'", LinearLayout.class);
    myChangePasswordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_set_unlock_ll, "field 'mySetUnlockLl' and method 'onViewClicked'");
    target.mySetUnlockLl = Utils.castView(view, R.id.my_set_unlock_ll, "field 'mySetUnlockLl'", LinearLayout.class);
    mySetUnlockLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myEmptyCacheTv = Utils.findRequiredViewAsType(source, R.id.my_empty_cache_tv, "field 'myEmptyCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_empty_cache_ll, "field 'myEmptyCacheLl' and method 'onViewClicked'");
    target.myEmptyCacheLl = Utils.castView(view, R.id.my_empty_cache_ll, "field 'myEmptyCacheLl'", LinearLayout.class);
    myEmptyCacheLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for the click only; there is no field to cast into.
    view = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'onViewClicked'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_policy, "method 'onViewClicked'");
    userPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_removeAccount_ll, "method 'onViewClicked'");
    removeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    My_AccountSecurityActivity target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.myChangePasswordLl = null;
    target.mySetUnlockLl = null;
    target.myEmptyCacheTv = null;
    target.myEmptyCacheLl = null;

    // Each anonymous listener captures the activity, so removing the listeners lets the views stop
    // referring to it.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    myChangePasswordLlView.setOnClickListener(null);
    myChangePasswordLlView = null;
    mySetUnlockLlView.setOnClickListener(null);
    mySetUnlockLlView = null;
    myEmptyCacheLlView.setOnClickListener(null);
    myEmptyCacheLlView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    userPolicyView.setOnClickListener(null);
    userPolicyView = null;
    removeAccountView.setOnClickListener(null);
    removeAccountView = null;
  }
}
