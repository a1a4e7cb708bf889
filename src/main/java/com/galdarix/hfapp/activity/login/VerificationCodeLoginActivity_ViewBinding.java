/*
 * Wires the fields of VerificationCodeLoginActivity to views looked up by id under one root view,
 * and sends clicks on eight of those views to the activity's single onViewClicked handler. The
 * constructor must run after the activity's layout is in place, because every lookup is required:
 * a missing id or a view of the wrong type throws IllegalStateException, with the quoted field
 * description as its message. unbind undoes the work in a fixed order. It clears the activity's
 * seventeen fields, detaches the eight click listeners and then drops this object's own
 * references, so it can run only once.
 */
package com.galdarix.hfapp.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

/**
 * Holds the activity only between construction and unbind. The eight View fields keep the
 * clickable views a second time, because unbind nulls the activity's fields before it detaches the
 * listeners.
 */
public class VerificationCodeLoginActivity_ViewBinding implements Unbinder {
  private VerificationCodeLoginActivity target;

  private View llOtherLoginCodepageView;

  private View tvAppRegistrationNumbFormCodeView;

  private View loginBackIvView;

  private View loginRegisterNoOpenTvView;

  private View loginAcquireVerificationCodeTvView;

  private View loginCodeTvView;

  private View loginVerificationCodeLoginTvView;

  private View tvOneKeyLoginView;

  /**
   * Uses the window's decor view as the search root, so ids are looked up anywhere in the
   * activity's window, and setContentView has to come first.
   */
  public VerificationCodeLoginActivity_ViewBinding(VerificationCodeLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views that only need a field go through findRequiredViewAsType in one step. Clickable views
   * are found first and then cast, so the same View can also be stored locally and given a
   * listener.
   */
  public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target,
      View source) {
    this.target = target;

    View view;
    target.llHFInformation = Utils.findRequiredViewAsType(source, R.id.ll_hryf_information, "field 'llHFInformation'", LinearLayout.class);
    target.llHFTips = Utils.findRequiredViewAsType(source, R.id.ll_hryf_tips, "field 'llHFTips'", RelativeLayout.class);
    // The description names both the field and the method, so a missing view reports both when it
    // throws.
    view = Utils.findRequiredView(source, R.id.ll_select_other_login_in_codepage, "field 'llOtherLoginCodepage' and method 'onViewClicked'");
    target.llOtherLoginCodepage = Utils.castView(view, R.id.ll_select_other_login_in_codepage, "field 'llOtherLoginCodepage'", LinearLayout.class);
    llOtherLoginCodepageView = view;
    // Every bound click ends in the same onViewClicked(View), which has to tell the views apart by
    // id. DebouncingOnClickListener shares one enabled flag across all its instances, so a quick
    // second tap on any of these views is dropped until the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_registration_numb_form_code, "field 'tvAppRegistrationNumbFormCode' and method 'onViewClicked'");
    target.tvAppRegistrationNumbFormCode = Utils.castView(view, R.id.tv_app_registration_numb_form_code, "field 'tvAppRegistrationNumbFormCode'", TextView.class);
    tvAppRegistrationNumbFormCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back_iv, "field 'loginBackIv' and method 'onViewClicked'");
    target.loginBackIv = Utils.castView(view, R.id.login_back_iv, "field 'loginBackIv'", ImageView.class);
    loginBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // loginNoIdTv and the other views bound this way get no listener, so taps on them never reach
    // onViewClicked.
    target.loginNoIdTv = Utils.findRequiredViewAsType(source, R.id.login_no_id_tv, "field 'loginNoIdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_register_no_open_tv, "field 'loginRegisterNoOpenTv' and method 'onViewClicked'");
    target.loginRegisterNoOpenTv = Utils.castView(view, R.id.login_register_no_open_tv, "field 'loginRegisterNoOpenTv'", TextView.class);
    loginRegisterNoOpenTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'loginPhoneEt'", EditText.class);
    target.loginVerificationCodeEt = Utils.findRequiredViewAsType(source, R.id.login_verification_code_et, "field 'loginVerificationCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_acquire_verification_code_tv, "field 'loginAcquireVerificationCodeTv' and method 'onViewClicked'");
    target.loginAcquireVerificationCodeTv = Utils.castView(view, R.id.login_acquire_verification_code_tv, "field 'loginAcquireVerificationCodeTv'", TextView.class);
    loginAcquireVerificationCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginCodeEt = Utils.findRequiredViewAsType(source, R.id.login_code_et, "field 'loginCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_code_tv, "field 'loginCodeTv' and method 'onViewClicked'");
    // Cast to ImageView, so the activity field and the layout element must both be ImageViews; any
    // other widget type here throws at bind time.
    target.loginCodeTv = Utils.castView(view, R.id.login_code_tv, "field 'loginCodeTv'", ImageView.class);
    loginCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginReadAgreeCb = Utils.findRequiredViewAsType(source, R.id.login_read_agree_cb, "field 'loginReadAgreeCb'", CheckBox.class);
    target.tvAgreeContentFormCode = Utils.findRequiredViewAsType(source, R.id.tv_read_agree_content_form_code, "field 'tvAgreeContentFormCode'", TextView.class);
    target.loginPrivacyAgreementLl = Utils.findRequiredViewAsType(source, R.id.login_privacy_agreement_ll, "field 'loginPrivacyAgreementLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.login_verification_code_login_tv, "field 'loginVerificationCodeLoginTv' and method 'onViewClicked'");
    target.loginVerificationCodeLoginTv = Utils.castView(view, R.id.login_verification_code_login_tv, "field 'loginVerificationCodeLoginTv'", TextView.class);
    loginVerificationCodeLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The resource id and the field name differ here, so renaming one does not rename the other.
    view = Utils.findRequiredView(source, R.id.tv_phone_login_codepage, "field 'tvOneKeyLogin' and method 'onViewClicked'");
    target.tvOneKeyLogin = Utils.castView(view, R.id.tv_phone_login_codepage, "field 'tvOneKeyLogin'", TextView.class);
    tvOneKeyLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerificationCodeLoginActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets, so any later unbind call fails the guard
    // above.
    this.target = null;

    target.llHFInformation = null;
    target.llHFTips = null;
    target.llOtherLoginCodepage = null;
    target.tvAppRegistrationNumbFormCode = null;
    target.loginBackIv = null;
    target.loginNoIdTv = null;
    target.loginRegisterNoOpenTv = null;
    target.loginPhoneEt = null;
    target.loginVerificationCodeEt = null;
    target.loginAcquireVerificationCodeTv = null;
    target.loginCodeEt = null;
    target.loginCodeTv = null;
    target.loginReadAgreeCb = null;
    target.tvAgreeContentFormCode = null;
    target.loginPrivacyAgreementLl = null;
    target.loginVerificationCodeLoginTv = null;
    target.tvOneKeyLogin = null;

    // Listeners are removed before the stored views are dropped, so each view no longer holds a
    // callback that reaches the activity.
    llOtherLoginCodepageView.setOnClickListener(null);
    llOtherLoginCodepageView = null;
    tvAppRegistrationNumbFormCodeView.setOnClickListener(null);
    tvAppRegistrationNumbFormCodeView = null;
    loginBackIvView.setOnClickListener(null);
    loginBackIvView = null;
    loginRegisterNoOpenTvView.setOnClickListener(null);
    loginRegisterNoOpenTvView = null;
    loginAcquireVerificationCodeTvView.setOnClickListener(null);
    loginAcquireVerificationCodeTvView = null;
    loginCodeTvView.setOnClickListener(null);
    loginCodeTvView = null;
    loginVerificationCodeLoginTvView.setOnClickListener(null);
    loginVerificationCodeLoginTvView = null;
    tvOneKeyLoginView.setOnClickListener(null);
    tvOneKeyLoginView = null;
  }
}
