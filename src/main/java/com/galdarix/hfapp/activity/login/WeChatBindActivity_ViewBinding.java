/*
 * Connects WeChatBindActivity's seven view fields to views found by id, and routes clicks on four
 * of them to the activity's onViewClicked. Every lookup is required, so the activity's layout has
 * to be set before construction or binding throws. unbind clears the activity's fields, detaches
 * the four listeners and can run only once.
 */
package com.galdarix.hfapp.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class WeChatBindActivity_ViewBinding implements Unbinder {
  private WeChatBindActivity target;

  /**
   * These four fields keep the clickable views so unbind can still detach their listeners after
   * the activity's fields are nulled.
   */
  private View acquireVerificationCodeView;

  private View codeView;

  private View loginView;

  private View otherLoginView;

  public WeChatBindActivity_ViewBinding(WeChatBindActivity target) {
    // Searches the whole window through its decor view, which needs setContentView to have run.
    this(target, target.getWindow().getDecorView());
  }

  public WeChatBindActivity_ViewBinding(final WeChatBindActivity target, View source) {
    this.target = target;

    View view;
    target.wechatBindPhoneEt = Utils.findRequiredViewAsType(source, R.id.wechat_bind_phone_et, "field 'wechatBindPhoneEt'", EditText.class);
    target.wechatBindVerificationCodeEt = Utils.findRequiredViewAsType(source, R.id.wechat_bind_verification_code_et, "field 'wechatBindVerificationCodeEt'", EditText.class);
    // Found as a plain View and then cast, so the same object gets both the field and a debounced
    // listener that calls onViewClicked.
    view = Utils.findRequiredView(source, R.id.wechat_bind_acquire_verification_code_tv, "field 'wechatBindAcquireVerificationCodeTv' and method 'onViewClicked'");
    target.wechatBindAcquireVerificationCodeTv = Utils.castView(view, R.id.wechat_bind_acquire_verification_code_tv, "field 'wechatBindAcquireVerificationCodeTv'", TextView.class);
    acquireVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wechatBindCodeEt = Utils.findRequiredViewAsType(source, R.id.wechat_bind_code_et, "field 'wechatBindCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wechat_bind_code_tv, "field 'wechatBindCodeTv' and method 'onViewClicked'");
    target.wechatBindCodeTv = Utils.castView(view, R.id.wechat_bind_code_tv, "field 'wechatBindCodeTv'", ImageView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_bind_login_tv, "field 'wechatBindLoginTv' and method 'onViewClicked'");
    target.wechatBindLoginTv = Utils.castView(view, R.id.wechat_bind_login_tv, "field 'wechatBindLoginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_bind_other_login_tv, "field 'wechatBindOtherLoginTv' and method 'onViewClicked'");
    target.wechatBindOtherLoginTv = Utils.castView(view, R.id.wechat_bind_other_login_tv, "field 'wechatBindOtherLoginTv'", TextView.class);
    otherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WeChatBindActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatBindPhoneEt = null;
    target.wechatBindVerificationCodeEt = null;
    target.wechatBindAcquireVerificationCodeTv = null;
    target.wechatBindCodeEt = null;
    target.wechatBindCodeTv = null;
    target.wechatBindLoginTv = null;
    target.wechatBindOtherLoginTv = null;

    // Listeners are removed before the references are dropped, so none of these views keeps
    // calling into a finished activity.
    acquireVerificationCodeView.setOnClickListener(null);
    acquireVerificationCodeView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    otherLoginView.setOnClickListener(null);
    otherLoginView = null;
  }
}
