/*
 * Connects the list activity to its layout. Each bound field is looked up by id in the root view
 * and cast to its declared type. The back link gets a debounced click listener that forwards to
 * onViewClicked. unbind clears the fields and the listener; it may run only once and throws if the
 * bindings are already cleared.
 */
package com.galdarix.hfapp.activity.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class Home_NoticeListActivity_ViewBinding implements Unbinder {
  private Home_NoticeListActivity target;

  private View commonalityTitleBackLlView;

  public Home_NoticeListActivity_ViewBinding(Home_NoticeListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Home_NoticeListActivity_ViewBinding(final Home_NoticeListActivity target, View source) {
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
    // The list is looked up as a SwipeRecyclerView and the refresh container as a
    // SmartRefreshLayout. A view of another type fails the cast with an exception naming the
    // field.
    target.noticeListRecycler = Utils.findRequiredViewAsType(source, R.id.notice_recyclerlist, "field 'noticeListRecycler'", SwipeRecyclerView.class);
    target.homeNoticeSmart = Utils.findRequiredViewAsType(source, R.id.home_notice_smart, "field 'homeNoticeSmart'", SmartRefreshLayout.class);
    target.homeNoticeNodataLl = Utils.findRequiredViewAsType(source, R.id.home_notice_nodata_ll, "field 'homeNoticeNodataLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Home_NoticeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonalityTitleBackLl = null;
    target.commonalityTitleTitleTv = null;
    target.noticeListRecycler = null;
    target.homeNoticeSmart = null;
    target.homeNoticeNodataLl = null;

    // The back view is stored only so its listener can be removed here.
    commonalityTitleBackLlView.setOnClickListener(null);
    commonalityTitleBackLlView = null;
  }
}
