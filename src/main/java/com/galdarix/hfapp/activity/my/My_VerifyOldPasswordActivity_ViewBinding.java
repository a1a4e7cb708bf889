/*
 * Connects My_VerifyOldPasswordActivity to its layout. It finds the back button, the title, the
 * password input and the confirm view, and stores them in the activity's fields. Clicks on the
 * back button, the confirm view and the forgot-password view all go to the activity's
 * onViewClicked. The forgot-password view is not stored in the activity; only this class holds it,
 * in view7f090501, so that unbind can remove its listener.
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

public class My_VerifyOldPasswordActivity_ViewBinding implements Unbinder {
  private My_VerifyOldPasswordActivity target;

  private View view7f09019b;

  private View view7f0905bf;

  private View view7f090501;

  public My_VerifyOldPasswordActivity_ViewBinding(My_VerifyOldPasswordActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public My_VerifyOldPasswordActivity_ViewBinding(final My_VerifyOldPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    view7f09019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.myVerifyOldpasswordEt = Utils.findRequiredViewAsType(source, R.id.my_verify_oldpassword_et, "field 'myVerifyOldpasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.my_verify_oldpassword_tv, "field 'myVerifyOldpasswordTv' and method 'onViewClicked'");
    target.myVerifyOldpasswordTv = Utils.castView(view, R.id.my_verify_oldpassword_tv, "field 'myVerifyOldpasswordTv'", TextView.class);
    view7f0905bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up only for its click, but as a required view, so the layout must still contain this
    // id or binding fails.
    view = Utils.findRequiredView(source, R.id.login_password_forget_tv, "method 'onViewClicked'");
    view7f090501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    My_VerifyOldPasswordActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.myVerifyOldpasswordEt = null;
    target.myVerifyOldpasswordTv = null;

    // Removing the listeners drops the references these views hold to the activity through their
    // click callbacks.
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f0905bf.setOnClickListener(null);
    view7f0905bf = null;
    view7f090501.setOnClickListener(null);
    view7f090501 = null;
  }
}
