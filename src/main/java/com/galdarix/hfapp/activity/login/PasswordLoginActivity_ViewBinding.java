/*
 * Connects PasswordLoginActivity's fields and click handler to its layout. Each view is found by
 * id in the source view and cast to its field's type, and the seven clickable views are also kept
 * here so unbind can detach their listeners. The two inputs, the remember-password box, the
 * agreement text and the agreement box are bound without listeners. unbind can run at most once.
 */
package com.galdarix.hfapp.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.galdarix.hfapp.widget.EyeEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

/**
 * Binds the password login screen's views. Every clickable view, and the other-login row, routes to onViewClicked.
 */
public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws IllegalStateException.
   */
  private PasswordLoginActivity target;

  private View loginBackIvView;

  private View loginPasswordLoginTvView;

  private View loginForgetPasswordTvView;

  private View loginRegisterNoOpenTvView;

  private View tvPhoneLoginView;

  private View tvAppRegistrationNumbView;

  /**
   * The only saved view with no matching activity field, since the other-login row is bound for
   * its click alone.
   */
  private View llSelectOtherLoginView;

  /**
   * Uses the window's decor view as the search root, so the login layout must already be set when
   * this runs.
   */
  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with this description in the message, and castView throws if the view is
    // not an ImageView, so layout and field types must match.
    view = Utils.findRequiredView(source, R.id.login_back_iv, "field 'loginBackIv' and method 'onViewClicked'");
    target.loginBackIv = Utils.castView(view, R.id.login_back_iv, "field 'loginBackIv'", ImageView.class);
    loginBackIvView = view;
    // The debouncing listener ignores taps until the main thread re-enables clicks, so quick
    // repeated taps on, say, the login button reach onViewClicked once; the listener captures
    // target until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUsernameEt'", EditText.class);
    // Bound as the custom EyeEditText, not a plain EditText, so the layout must declare that
    // widget for this id.
    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EyeEditText.class);
    view = Utils.findRequiredView(source, R.id.login_password_login_tv, "field 'loginPasswordLoginTv' and method 'onViewClicked'");
    target.loginPasswordLoginTv = Utils.castView(view, R.id.login_password_login_tv, "field 'loginPasswordLoginTv'", TextView.class);
    loginPasswordLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginRememberPasswordCb = Utils.findRequiredViewAsType(source, R.id.login_remember_password_cb, "field 'loginRememberPasswordCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_forget_password_tv, "field 'loginForgetPasswordTv' and method 'onViewClicked'");
    target.loginForgetPasswordTv = Utils.castView(view, R.id.login_forget_password_tv, "field 'loginForgetPasswordTv'", TextView.class);
    loginForgetPasswordTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_no_open_tv, "field 'loginRegisterNoOpenTv' and method 'onViewClicked'");
    target.loginRegisterNoOpenTv = Utils.castView(view, R.id.login_register_no_open_tv, "field 'loginRegisterNoOpenTv'", TextView.class);
    loginRegisterNoOpenTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_login, "field 'tvPhoneLogin' and method 'onViewClicked'");
    target.tvPhoneLogin = Utils.castView(view, R.id.tv_phone_login, "field 'tvPhoneLogin'", TextView.class);
    tvPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Field and id names differ here: tvAgreement comes from R.id.tv_app_agreement.
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_app_agreement, "field 'tvAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_app_registration_numb, "field 'tvAppRegistrationNumb' and method 'onViewClicked'");
    target.tvAppRegistrationNumb = Utils.castView(view, R.id.tv_app_registration_numb, "field 'tvAppRegistrationNumb'", TextView.class);
    tvAppRegistrationNumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkAgreement = Utils.findRequiredViewAsType(source, R.id.check_agreement, "field 'checkAgreement'", CheckBox.class);
    // Looked up but not cast or assigned to the activity; onViewClicked is its only consumer.
    view = Utils.findRequiredView(source, R.id.ll_select_other_login, "method 'onViewClicked'");
    llSelectOtherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before anything else makes a repeated call fail at the check above.
    this.target = null;

    // Only the eleven activity fields are nulled; the other-login row never had one.
    target.loginBackIv = null;
    target.loginUsernameEt = null;
    target.loginPasswordEt = null;
    target.loginPasswordLoginTv = null;
    target.loginRememberPasswordCb = null;
    target.loginForgetPasswordTv = null;
    target.loginRegisterNoOpenTv = null;
    target.tvPhoneLogin = null;
    target.tvAgreement = null;
    target.tvAppRegistrationNumb = null;
    target.checkAgreement = null;

    // Detaching all seven listeners drops the captured activity, so views that outlive it do not
    // keep it reachable.
    loginBackIvView.setOnClickListener(null);
    loginBackIvView = null;
    loginPasswordLoginTvView.setOnClickListener(null);
    loginPasswordLoginTvView = null;
    loginForgetPasswordTvView.setOnClickListener(null);
    loginForgetPasswordTvView = null;
    loginRegisterNoOpenTvView.setOnClickListener(null);
    loginRegisterNoOpenTvView = null;
    tvPhoneLoginView.setOnClickListener(null);
    tvPhoneLoginView = null;
    tvAppRegistrationNumbView.setOnClickListener(null);
    tvAppRegistrationNumbView = null;
    llSelectOtherLoginView.setOnClickListener(null);
    llSelectOtherLoginView = null;
  }
}
