/*
 * Binds PasswordUnlockActivity to its layout: it sets the PwdEditText and text view fields by id
 * and forwards clicks on the text view to the activity's onViewClicked. unbind clears both fields
 * and removes that single listener, and may be called only once.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.PwdEditText;

public class PasswordUnlockActivity_ViewBinding implements Unbinder {
  private PasswordUnlockActivity target;

  private View view7f090619;

  public PasswordUnlockActivity_ViewBinding(PasswordUnlockActivity target) {
    // Uses the decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordUnlockActivity_ViewBinding(final PasswordUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.passwordUnlockEt = Utils.findRequiredViewAsType(source, R.id.password_unlock_et, "field 'passwordUnlockEt'", PwdEditText.class);
    view = Utils.findRequiredView(source, R.id.password_unlock_tv, "field 'passwordUnlockTv' and method 'onViewClicked'");
    target.passwordUnlockTv = Utils.castView(view, R.id.password_unlock_tv, "field 'passwordUnlockTv'", TextView.class);
    view7f090619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordUnlockActivity target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordUnlockEt = null;
    target.passwordUnlockTv = null;

    view7f090619.setOnClickListener(null);
    view7f090619 = null;
  }
}
