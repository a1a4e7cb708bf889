/*
 * ButterKnife view binding for the verification-code page: it finds the five annotated views in
 * the layout, assigns them to the activity's fields and routes clicks on the back row, the
 * send-code button and the verify button to onViewClicked. The three clicked views are kept in
 * fields so unbind() can remove their listeners and drop every reference.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class My_ChangePwdVerificationCodeActivity_ViewBinding implements Unbinder {
  private My_ChangePwdVerificationCodeActivity target;

  private View backClickView;
  private View acquireClickView;
  private View verifyClickView;

  public My_ChangePwdVerificationCodeActivity_ViewBinding(My_ChangePwdVerificationCodeActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public My_ChangePwdVerificationCodeActivity_ViewBinding(final My_ChangePwdVerificationCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout missing one of these views fails
    // at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    backClickView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the current
    // one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.loginVerificationCodeEt = Utils.findRequiredViewAsType(source, R.id.login_verification_code_et, "field 'loginVerificationCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_acquire_verification_code_tv, "field 'loginAcquireVerificationCodeTv' and method 'onViewClicked'");
    target.loginAcquireVerificationCodeTv = Utils.castView(view, R.id.login_acquire_verification_code_tv, "field 'loginAcquireVerificationCodeTv'", TextView.class);
    acquireClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.getPhoneNumTv = Utils.findRequiredViewAsType(source, R.id.getPhoneNum_tv, "field 'getPhoneNumTv'", TextView.class);
    // This view has no field in the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.my_verify_oldpassword_tv, "method 'onViewClicked'");
    verifyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    My_ChangePwdVerificationCodeActivity target = this.target;
    // A second unbind() is rejected with an exception, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.loginVerificationCodeEt = null;
    target.loginAcquireVerificationCodeTv = null;
    target.getPhoneNumTv = null;

    // Listeners are cleared so the views no longer hold a reference back to the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    acquireClickView.setOnClickListener(null);
    acquireClickView = null;
    verifyClickView.setOnClickListener(null);
    verifyClickView = null;
  }
}
