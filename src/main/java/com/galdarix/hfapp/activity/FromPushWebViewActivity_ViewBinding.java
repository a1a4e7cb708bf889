/*
 * Connects FromPushWebViewActivity to its layout: it looks up the WebView and title TextView under
 * a root view and sends clicks on the header back area to onViewClicked. unbind undoes all of
 * this, clearing both fields and the click listener; because it nulls target first, a second call
 * throws IllegalStateException.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class FromPushWebViewActivity_ViewBinding implements Unbinder {
  private FromPushWebViewActivity target;

  private View commonalityTitleBackLlView;

  public FromPushWebViewActivity_ViewBinding(FromPushWebViewActivity target) {
    // Uses the window's decor view as the root, so the views are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public FromPushWebViewActivity_ViewBinding(final FromPushWebViewActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.fromPushWebView = Utils.findRequiredViewAsType(source, R.id.from_push_web_view, "field 'fromPushWebView'", WebView.class);
    target.tvWebViewTitle = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'tvWebViewTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "method 'onViewClicked'");
    commonalityTitleBackLlView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap gives one onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FromPushWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromPushWebView = null;
    target.tvWebViewTitle = null;

    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
  }
}
