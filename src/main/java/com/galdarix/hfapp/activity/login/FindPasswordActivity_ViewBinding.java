/*
 * Attaches the views of a FindPasswordActivity window to its fields and sends clicks on both the
 * back image and the submit text to the activity's onViewClicked, which tells them apart by view
 * id. Each required view is looked up by id and cast to its field's type, so a missing or wrongly
 * typed view fails while the binding is built. Both clickable views are kept in fields so unbind
 * can detach their listeners after clearing the activity's references.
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

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  private View loginBackIvView;

  private View loginPasswordLoginTvView;

  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_back_iv, "field 'loginBackIv' and method 'onViewClicked'");
    target.loginBackIv = Utils.castView(view, R.id.login_back_iv, "field 'loginBackIv'", ImageView.class);
    loginBackIvView = view;
    // The debouncing listener ignores a quick second tap, so the handler does not run twice for
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loginNotarizePasswordEt = Utils.findRequiredViewAsType(source, R.id.login_notarize_password_et, "field 'loginNotarizePasswordEt'", EditText.class);
    target.loginAgainNotarizePasswordEt = Utils.findRequiredViewAsType(source, R.id.login_again_notarize_password_et, "field 'loginAgainNotarizePasswordEt'", EditText.class);
    // The local view variable is reused for the second clickable view, so the back view's
    // reference had to be saved in its field before this line.
    view = Utils.findRequiredView(source, R.id.login_password_login_tv, "field 'loginPasswordLoginTv' and method 'onViewClicked'");
    target.loginPasswordLoginTv = Utils.castView(view, R.id.login_password_login_tv, "field 'loginPasswordLoginTv'", TextView.class);
    loginPasswordLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBackIv = null;
    target.loginNotarizePasswordEt = null;
    target.loginAgainNotarizePasswordEt = null;
    target.loginPasswordLoginTv = null;

    // The listeners are removed so the views stop holding references to the unbound activity
    // through their anonymous handlers.
    loginBackIvView.setOnClickListener(null);
    loginBackIvView = null;
    loginPasswordLoginTvView.setOnClickListener(null);
    loginPasswordLoginTvView = null;
  }
}
