/*
 * Connects My_ChangePasswordActivity to its layout: six views are looked up by id and stored in
 * the activity's fields, and the back row and the submit text get debouncing listeners that
 * forward to onViewClicked. unbind clears the fields and listeners and can run only once.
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

public class My_ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected and rejected with
   * IllegalStateException.
   */
  private My_ChangePasswordActivity target;

  /**
   * Held so unbind can detach the two click listeners that reference the activity.
   */
  private View commonalityTitleBackLlView;
  private View myChangepasswordTv2View;

  public My_ChangePasswordActivity_ViewBinding(My_ChangePasswordActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public My_ChangePasswordActivity_ViewBinding(final My_ChangePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    // Both password fields and the notice text must exist with these types; findRequiredViewAsType
    // throws IllegalStateException when a view is missing or of another type.
    target.myChangepasswordEt1 = Utils.findRequiredViewAsType(source, R.id.my_changepassword_et1, "field 'myChangepasswordEt1'", EditText.class);
    target.myChangepasswordEt2 = Utils.findRequiredViewAsType(source, R.id.my_changepassword_et2, "field 'myChangepasswordEt2'", EditText.class);
    target.myChangepasswordTv1 = Utils.findRequiredViewAsType(source, R.id.my_changepassword_tv1, "field 'myChangepasswordTv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_changepassword_tv2, "field 'myChangepasswordTv2' and method 'onViewClicked'");
    target.myChangepasswordTv2 = Utils.castView(view, R.id.my_changepassword_tv2, "field 'myChangepasswordTv2'", TextView.class);
    myChangepasswordTv2View = view;
    // The submit text is debounced like the back row, so a second tap before the listener's reset
    // message runs is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    My_ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.myChangepasswordEt1 = null;
    target.myChangepasswordEt2 = null;
    target.myChangepasswordTv1 = null;
    target.myChangepasswordTv2 = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    myChangepasswordTv2View.setOnClickListener(null);
    myChangepasswordTv2View = null;
  }
}
