/*
 * Connects the details activity to its layout. Each bound field is looked up by id in the given
 * root view and cast to its declared type. The back link and the see-notice link get debounced
 * click listeners that forward to onViewClicked. unbind undoes this by clearing the fields and the
 * listeners; until then the binding holds the activity and the two clickable views.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class Home_NoticeDetailsActivity_ViewBinding implements Unbinder {
  private Home_NoticeDetailsActivity target;

  private View commonalityTitleBackLlView;

  private View seeNoticeLyView;

  public Home_NoticeDetailsActivity_ViewBinding(Home_NoticeDetailsActivity target) {
    // The one-argument form uses the window's decor view as the root, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Home_NoticeDetailsActivity_ViewBinding(final Home_NoticeDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // When the id is missing from the layout, findRequiredView throws an exception quoting this
    // description instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl' and method 'onViewClicked'");
    target.commonalityTitleBackLl = Utils.castView(view, R.id.commonality_title_back_ll, "field 'commonalityTitleBackLl'", LinearLayout.class);
    commonalityTitleBackLlView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commonalityTitleTitleTv = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'commonalityTitleTitleTv'", TextView.class);
    target.noticeDetailsTv1 = Utils.findRequiredViewAsType(source, R.id.notice_details_tv1, "field 'noticeDetailsTv1'", TextView.class);
    target.tvNoticeDetailsTime = Utils.findRequiredViewAsType(source, R.id.tv_notice_details_time, "field 'tvNoticeDetailsTime'", TextView.class);
    target.webViewNoticeDetailsBody = Utils.findRequiredViewAsType(source, R.id.notice_details_body_webv, "field 'webViewNoticeDetailsBody'", WebView.class);
    target.tvnNoticeDetailsBody = Utils.findRequiredViewAsType(source, R.id.notice_details_body_tv, "field 'tvnNoticeDetailsBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.seenotice_ly, "field 'seeNoticeLy' and method 'onViewClicked'");
    target.seeNoticeLy = Utils.castView(view, R.id.seenotice_ly, "field 'seeNoticeLy'", LinearLayout.class);
    seeNoticeLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noticeEnclosureList = Utils.findRequiredViewAsType(source, R.id.notice_file_rv, "field 'noticeEnclosureList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Home_NoticeDetailsActivity target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.noticeDetailsTv1 = null;
    target.tvNoticeDetailsTime = null;
    target.webViewNoticeDetailsBody = null;
    target.tvnNoticeDetailsBody = null;
    target.seeNoticeLy = null;
    target.noticeEnclosureList = null;

    // The listeners are removed from the stored views so they no longer point at the activity.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
    seeNoticeLyView.setOnClickListener(null);
    seeNoticeLyView = null;
  }
}
