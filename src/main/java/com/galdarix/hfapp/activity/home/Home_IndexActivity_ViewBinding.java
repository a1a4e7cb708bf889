/*
 * Looks up each view of Home_IndexActivity by id under a root view and stores it in the activity's
 * matching field. The back container, the title text and the right container all route clicks to
 * onViewClicked. The title text has no case in that switch, so its clicks do nothing. unbind
 * clears the fields, detaches the three listeners and can run only once. The one-argument
 * constructor takes the window's decor view as the root.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class Home_IndexActivity_ViewBinding implements Unbinder {
  private Home_IndexActivity target;

  /**
   * These three fields keep the clickable views so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View view7f09019b;

  private View view7f09019d;

  private View view7f09019c;

  @UiThread
  public Home_IndexActivity_ViewBinding(Home_IndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Home_IndexActivity_ViewBinding(final Home_IndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source. The text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    view7f09019b = view;
    // The debouncing listener ignores a click that arrives while another is still pending, so
    // onViewClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title text is found, cast and listened to the same way as the back container, even
    // though it only displays the screen title.
    view = Utils.findRequiredView(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv' and method 'onViewClicked'");
    target.commonalityTitleTitleTv = Utils.castView(view, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    view7f09019d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The grid and the right text view get fields only. Clicks on the right side are taken by
    // their container instead.
    target.homeCompile_IndexRv = Utils.findRequiredViewAsType(source, R.id.home_compile_index_rv, "field 'homeCompile_IndexRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonality_title_right_ll, "field 'commonalityTitleRightLl' and method 'onViewClicked'");
    target.commonalityTitleRightLl = Utils.castView(view, R.id.commonality_title_right_ll, "field 'commonalityTitleRightLl'", LinearLayout.class);
    view7f09019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityRightTv = Utils.findRequiredViewAsType(source, R.id.commonality_right_tv, "field 'commonalityRightTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Home_IndexActivity target = this.target;
    // A second unbind throws here. The target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.homeCompile_IndexRv = null;
    target.commonalityTitleRightLl = null;
    target.commonalityRightTv = null;

    // Removing the listeners drops the anonymous classes' hold on the activity through target.
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f09019d.setOnClickListener(null);
    view7f09019d = null;
    view7f09019c.setOnClickListener(null);
    view7f09019c = null;
  }
}
