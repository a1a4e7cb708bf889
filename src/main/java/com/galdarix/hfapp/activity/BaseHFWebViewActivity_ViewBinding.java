/*
 * Binds BaseHFWebViewActivity's top bar and both title-bar buttons from a source view, throwing if
 * any is missing. It routes clicks on both buttons to onViewClicked through debouncing listeners.
 * unbind clears the field and listeners and works once; a second call throws
 * IllegalStateException.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class BaseHFWebViewActivity_ViewBinding implements Unbinder {
  private BaseHFWebViewActivity target;

  private View tvBackWbv;

  private View tvClosePageWbv;

  @UiThread
  public BaseHFWebViewActivity_ViewBinding(BaseHFWebViewActivity target) {
    // Uses the window's decor view as the source in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseHFWebViewActivity_ViewBinding(final BaseHFWebViewActivity target, View source) {
    this.target = target;

    target.webViewTopBar = Utils.findRequiredViewAsType(source, R.id.webview_top_bar, "field 'webViewTopBar'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_back_wbv, "method 'onViewClicked'");
    tvBackWbv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close_page_wbv, "method 'onViewClicked'");
    tvClosePageWbv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHFWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewTopBar = null;

    tvBackWbv.setOnClickListener(null);
    tvBackWbv = null;
    tvClosePageWbv.setOnClickListener(null);
    tvClosePageWbv = null;
  }
}
