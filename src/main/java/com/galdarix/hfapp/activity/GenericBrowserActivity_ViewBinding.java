/*
 * Routes clicks on GenericBrowserActivity's back and close buttons to its onViewClicked through
 * debouncing listeners; it binds no view fields. unbind removes both listeners and clears target,
 * so a second call throws IllegalStateException.
 */
package com.galdarix.hfapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class GenericBrowserActivity_ViewBinding implements Unbinder {
  private GenericBrowserActivity target;

  private View ivBackWbvView;

  private View ivClosePageWbvView;

  public GenericBrowserActivity_ViewBinding(GenericBrowserActivity target) {
    // The window's decor view is the search root, so both buttons are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public GenericBrowserActivity_ViewBinding(final GenericBrowserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming onViewClicked as the
    // binding that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back_wbv, "method 'onViewClicked'");
    ivBackWbvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_page_wbv, "method 'onViewClicked'");
    ivClosePageWbvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GenericBrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each button's listener is detached before its reference is dropped, so a later click no
    // longer reaches the activity.
    ivBackWbvView.setOnClickListener(null);
    ivBackWbvView = null;
    ivClosePageWbvView.setOnClickListener(null);
    ivClosePageWbvView = null;
  }
}
