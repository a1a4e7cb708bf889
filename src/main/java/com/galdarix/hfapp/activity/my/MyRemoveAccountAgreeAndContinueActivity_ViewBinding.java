/*
 * Binds MyRemoveAccountAgreeAndContinueActivity to its layout, looking up the back row, title text
 * and continue button by id and storing them in the activity. The back row and continue button
 * each get a debouncing click listener that forwards to the same onViewClicked, which tells them
 * apart by view id. unbind nulls all three fields and detaches both listeners, and it throws if
 * the bindings were already cleared.
 */
package com.galdarix.hfapp.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class MyRemoveAccountAgreeAndContinueActivity_ViewBinding implements Unbinder {
  private MyRemoveAccountAgreeAndContinueActivity target;

  /**
   * This field and the next hold the two clickable views so that unbind can remove their
   * listeners.
   */
  private View view7f09019b;

  private View view7f090060;

  public MyRemoveAccountAgreeAndContinueActivity_ViewBinding(
      MyRemoveAccountAgreeAndContinueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyRemoveAccountAgreeAndContinueActivity_ViewBinding(
      final MyRemoveAccountAgreeAndContinueActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found in source, so each view bound here must exist
    // in the layout.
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
    view = Utils.findRequiredView(source, R.id.agreeandcontinue_tv, "field 'agreeAndContinueTv' and method 'onViewClicked'");
    target.agreeAndContinueTv = Utils.castView(view, R.id.agreeandcontinue_tv, "field 'agreeAndContinueTv'", TextView.class);
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyRemoveAccountAgreeAndContinueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.agreeAndContinueTv = null;

    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f090060.setOnClickListener(null);
    view7f090060 = null;
  }
}
