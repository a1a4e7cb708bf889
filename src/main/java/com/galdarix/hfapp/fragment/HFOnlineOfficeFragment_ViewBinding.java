/*
 * Binds HFOnlineOfficeFragment's eight view fields to the inflated layout. It sends clicks on the
 * menu icon and the back text to onClickUseView, and unbind reverses all of it.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class HFOnlineOfficeFragment_ViewBinding implements Unbinder {
  private HFOnlineOfficeFragment target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View view7f090487;

  private View view7f090885;

  public HFOnlineOfficeFragment_ViewBinding(final HFOnlineOfficeFragment target, View source) {
    this.target = target;

    // Each findRequired call fails with an exception naming the field if the layout lacks the id
    // or the view has the wrong type.
    target.yunWordWebV = Utils.findRequiredViewAsType(source, R.id.home_yunword_webview, "field 'yunWordWebV'", WebView.class);
    target.yunWordSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.yun_word_swipe_refresh_layout, "field 'yunWordSwipeRefreshLayout'", LinearLayout.class);
    target.tabPageYunTitle = Utils.findRequiredViewAsType(source, R.id.title_title_tv_wbv_yun, "field 'tabPageYunTitle'", TextView.class);
    View view;
    // The same view is both stored in the field and given the click handler, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.ivmenu_yun, "field 'rightIv' and method 'onClickUseView'");
    target.rightIv = Utils.castView(view, R.id.ivmenu_yun, "field 'rightIv'", ImageView.class);
    view7f090487 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not open two menus.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseView(p0);
      }
    });
    target.llMPaasParentView = Utils.findRequiredViewAsType(source, R.id.ll_mpaas_view, "field 'llMPaasParentView'", LinearLayout.class);
    target.ivLoadingOnline = Utils.findRequiredViewAsType(source, R.id.iv_online_load_icon, "field 'ivLoadingOnline'", ImageView.class);
    target.llLoadView = Utils.findRequiredViewAsType(source, R.id.ll_load_view, "field 'llLoadView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back_wbv_yun, "field 'onlineOfficeBack' and method 'onClickUseView'");
    target.onlineOfficeBack = Utils.castView(view, R.id.tv_back_wbv_yun, "field 'onlineOfficeBack'", TextView.class);
    view7f090885 = view;
    // The back text uses the same handler method; onClickUseView tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HFOnlineOfficeFragment target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yunWordWebV = null;
    target.yunWordSwipeRefreshLayout = null;
    target.tabPageYunTitle = null;
    target.rightIv = null;
    target.llMPaasParentView = null;
    target.ivLoadingOnline = null;
    target.llLoadView = null;
    target.onlineOfficeBack = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // now null.
    view7f090487.setOnClickListener(null);
    view7f090487 = null;
    view7f090885.setOnClickListener(null);
    view7f090885 = null;
  }
}
