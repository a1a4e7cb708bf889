/*
 * Wires HomeFragment to its inflated layout. Each required id is looked up in source, cast to the
 * type of the matching fragment field and stored there. Thirteen views also get a debouncing click
 * listener that forwards to the fragment's single onViewClicked method; nine of these also fill a
 * fragment field, while four are bound only for clicks. The binding keeps its own reference to
 * every clicked view, so that unbind can null the fragment's fields and then detach each listener.
 * unbind may run only once.
 */
package com.galdarix.hfapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.widget.ReboundFrameLayout;
import com.galdarix.hfapp.widget.horizontalgridpage.HaierGridViewPager;
import com.galdarix.hfapp.widget.textswicher.MarqueeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; once it is null, the bindings count as
   * cleared.
   */
  private HomeFragment target;

  /**
   * Kept so unbind can remove this view's listener after target.ivHomeMsg has already been nulled.
   */
  private View homeMsgView;

  private View homeShowOrHideView;

  private View homeMenuView;

  private View homeAllIndexView;

  private View changeCompanyView;

  private View newCommsionView;

  private View newUnReadMsgView;

  private View rightAllView;

  private View dataDeclarationView;

  /**
   * This field and the next three are the only references to their views in this binding, because
   * those views have no matching fragment field.
   */
  private View backTitleView;

  private View backToHomeView;

  private View moreNoticeView;

  private View blueRightArrowView;

  /**
   * Every id below must exist in source with a compatible type. If not, Butter Knife's Utils
   * throws IllegalStateException naming the quoted field or method, so a layout edit that drops or
   * retypes a view becomes a crash at bind time.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: it is found as a plain View, cast into the
    // fragment field, saved in this binding, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.home_msg_iv, "field 'ivHomeMsg' and method 'onViewClicked'");
    target.ivHomeMsg = Utils.castView(view, R.id.home_msg_iv, "field 'ivHomeMsg'", ImageView.class);
    homeMsgView = view;
    // The anonymous listener captures the final constructor parameter rather than this.target.
    // Nulling this.target in unbind therefore does not release the fragment; only the
    // setOnClickListener(null) calls there do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this class calls the same method, so the fragment has to distinguish
        // the sources from the clicked view it receives.
        target.onViewClicked(p0);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds and casts in one step and keeps
    // nothing in the binding.
    target.homeNameTv = Utils.findRequiredViewAsType(source, R.id.home_name_tv, "field 'homeNameTv'", TextView.class);
    target.homeWorkOrderTv = Utils.findRequiredViewAsType(source, R.id.home_workorder_tv, "field 'homeWorkOrderTv'", TextView.class);
    target.homeCutEnterpriseIv = Utils.findRequiredViewAsType(source, R.id.home_cut_enterprise_iv, "field 'homeCutEnterpriseIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_show_or_hide_iv, "field 'homeShowOrHideIv' and method 'onViewClicked'");
    target.homeShowOrHideIv = Utils.castView(view, R.id.home_show_or_hide_iv, "field 'homeShowOrHideIv'", ImageView.class);
    homeShowOrHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeCompanyTv = Utils.findRequiredViewAsType(source, R.id.home_company_tv, "field 'homeCompanyTv'", TextView.class);
    target.homeSeniorCertificationIv = Utils.findRequiredViewAsType(source, R.id.home_senior_certification_iv, "field 'homeSeniorCertificationIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_menu_iv, "field 'homeMenuIv' and method 'onViewClicked'");
    target.homeMenuIv = Utils.castView(view, R.id.home_menu_iv, "field 'homeMenuIv'", ImageView.class);
    homeMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_all_index_tv, "field 'homeAllIndexTv' and method 'onViewClicked'");
    target.homeAllIndexTv = Utils.castView(view, R.id.home_all_index_tv, "field 'homeAllIndexTv'", TextView.class);
    homeAllIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gridViewPager = Utils.findRequiredViewAsType(source, R.id.gridviewpager, "field 'gridViewPager'", HaierGridViewPager.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.noticetv_switcher, "field 'marqueeView'", MarqueeView.class);
    target.noticeNoData = Utils.findRequiredViewAsType(source, R.id.notice_nodata, "field 'noticeNoData'", TextView.class);
    target.homeCommonAdhibitionRv = Utils.findRequiredViewAsType(source, R.id.home_common_adhibition_rv, "field 'homeCommonAdhibitionRv'", RecyclerView.class);
    target.homeNoDataLl = Utils.findRequiredViewAsType(source, R.id.home_no_data_ll, "field 'homeNoDataLl'", LinearLayout.class);
    target.homeHaveDataLl = Utils.findRequiredViewAsType(source, R.id.home_have_data_ll, "field 'homeHaveDataLl'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTwoLevelHeader = Utils.findRequiredViewAsType(source, R.id.twolevelheader, "field 'mTwoLevelHeader'", TwoLevelHeader.class);
    target.mSecondFloor = Utils.findRequiredViewAsType(source, R.id.second_floor, "field 'mSecondFloor'", ImageView.class);
    target.mHomeBgInHaveIndexIm = Utils.findRequiredViewAsType(source, R.id.home_have_index_im, "field 'mHomeBgInHaveIndexIm'", ImageView.class);
    target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mHomeBanner'", Banner.class);
    target.mSecondFloorContent = Utils.findRequiredViewAsType(source, R.id.second_floor_content, "field 'mSecondFloorContent'", ReboundFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.home_changecompany_ly, "field 'homeChangeCompanyLy' and method 'onViewClicked'");
    target.homeChangeCompanyLy = Utils.castView(view, R.id.home_changecompany_ly, "field 'homeChangeCompanyLy'", LinearLayout.class);
    changeCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeRecentlyAppletRv = Utils.findRequiredViewAsType(source, R.id.home_recently_appletrv, "field 'homeRecentlyAppletRv'", RecyclerView.class);
    target.homeContentRly = Utils.findRequiredViewAsType(source, R.id.homecontent_rly, "field 'homeContentRly'", RelativeLayout.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'noDataTv'", TextView.class);
    target.clearAppletListTv = Utils.findRequiredViewAsType(source, R.id.clearappletlist_tv, "field 'clearAppletListTv'", TextView.class);
    // The tab text views get click listeners, while the image field bound right after each of them
    // is display-only.
    view = Utils.findRequiredView(source, R.id.newCommsion_tabView, "field 'newCommsionTabView' and method 'onViewClicked'");
    target.newCommsionTabView = Utils.castView(view, R.id.newCommsion_tabView, "field 'newCommsionTabView'", TextView.class);
    newCommsionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commsionNewmsg = Utils.findRequiredViewAsType(source, R.id.commsion_newmsg, "field 'commsionNewmsg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.newUnReadMsg_tabView, "field 'newUnReadMsgTabView' and method 'onViewClicked'");
    target.newUnReadMsgTabView = Utils.castView(view, R.id.newUnReadMsg_tabView, "field 'newUnReadMsgTabView'", TextView.class);
    newUnReadMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.unreadNewmsg = Utils.findRequiredViewAsType(source, R.id.unread_newmsg, "field 'unreadNewmsg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rightAll_tv, "field 'rightAllTv' and method 'onViewClicked'");
    target.rightAllTv = Utils.castView(view, R.id.rightAll_tv, "field 'rightAllTv'", TextView.class);
    rightAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeIndexCommsionRecycler = Utils.findRequiredViewAsType(source, R.id.home_indexCommsionRecycler, "field 'homeIndexCommsionRecycler'", RecyclerView.class);
    // Unlike the commission list, this list is bound as SwipeRecyclerView, so the fragment's field
    // must have a matching type or the cast throws.
    target.homeIndexUnreadMsgRecycler = Utils.findRequiredViewAsType(source, R.id.home_indexUnreadMsgRecycler, "field 'homeIndexUnreadMsgRecycler'", SwipeRecyclerView.class);
    target.homeListNoDataLl = Utils.findRequiredViewAsType(source, R.id.home_listnodata_ll, "field 'homeListNoDataLl'", LinearLayout.class);
    target.commissionExamineLy = Utils.findRequiredViewAsType(source, R.id.commission_examine_ly, "field 'commissionExamineLy'", LinearLayout.class);
    target.listNoDataIv = Utils.findRequiredViewAsType(source, R.id.listnodata_iv, "field 'listNoDataIv'", ImageView.class);
    target.listNoDataTv = Utils.findRequiredViewAsType(source, R.id.listnodata_tv, "field 'listNoDataTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dataDeclaration_tv, "field 'dataDeclarationTv' and method 'onViewClicked'");
    target.dataDeclarationTv = Utils.castView(view, R.id.dataDeclaration_tv, "field 'dataDeclarationTv'", TextView.class);
    dataDeclarationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBannerOrIndex = Utils.findRequiredViewAsType(source, R.id.ll_banner_or_index, "field 'llBannerOrIndex'", LinearLayout.class);
    // From here on the descriptions name only a method: these views send clicks to onViewClicked
    // but are never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "method 'onViewClicked'");
    backTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backtohome_ly, "method 'onViewClicked'");
    backToHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.morenotice, "method 'onViewClicked'");
    moreNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blue_rightarrow, "method 'onViewClicked'");
    blueRightArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is cleared right after, yet the fragment is still needed
    // for the assignments below.
    HomeFragment target = this.target;
    // Stops a second unbind before it dereferences view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound. Views bound only for clicks have no
    // fragment field to clear here.
    target.ivHomeMsg = null;
    target.homeNameTv = null;
    target.homeWorkOrderTv = null;
    target.homeCutEnterpriseIv = null;
    target.homeShowOrHideIv = null;
    target.homeCompanyTv = null;
    target.homeSeniorCertificationIv = null;
    target.homeMenuIv = null;
    target.homeAllIndexTv = null;
    target.gridViewPager = null;
    target.marqueeView = null;
    target.noticeNoData = null;
    target.homeCommonAdhibitionRv = null;
    target.homeNoDataLl = null;
    target.homeHaveDataLl = null;
    target.mRefreshLayout = null;
    target.mTwoLevelHeader = null;
    target.mSecondFloor = null;
    target.mHomeBgInHaveIndexIm = null;
    target.mHomeBanner = null;
    target.mSecondFloorContent = null;
    target.homeChangeCompanyLy = null;
    target.homeRecentlyAppletRv = null;
    target.homeContentRly = null;
    target.noDataTv = null;
    target.clearAppletListTv = null;
    target.newCommsionTabView = null;
    target.commsionNewmsg = null;
    target.newUnReadMsgTabView = null;
    target.unreadNewmsg = null;
    target.rightAllTv = null;
    target.homeIndexCommsionRecycler = null;
    target.homeIndexUnreadMsgRecycler = null;
    target.homeListNoDataLl = null;
    target.commissionExamineLy = null;
    target.listNoDataIv = null;
    target.listNoDataTv = null;
    target.dataDeclarationTv = null;
    target.llBannerOrIndex = null;

    // Detaching uses the binding's own references, which remain set after the fragment fields are
    // nulled; this step cuts each listener's captured link to the fragment.
    homeMsgView.setOnClickListener(null);
    homeMsgView = null;
    homeShowOrHideView.setOnClickListener(null);
    homeShowOrHideView = null;
    homeMenuView.setOnClickListener(null);
    homeMenuView = null;
    homeAllIndexView.setOnClickListener(null);
    homeAllIndexView = null;
    changeCompanyView.setOnClickListener(null);
    changeCompanyView = null;
    newCommsionView.setOnClickListener(null);
    newCommsionView = null;
    newUnReadMsgView.setOnClickListener(null);
    newUnReadMsgView = null;
    rightAllView.setOnClickListener(null);
    rightAllView = null;
    dataDeclarationView.setOnClickListener(null);
    dataDeclarationView = null;
    // The click-only views are detached the same way; without these lines their listeners would
    // keep calling into the fragment after unbind.
    backTitleView.setOnClickListener(null);
    backTitleView = null;
    backToHomeView.setOnClickListener(null);
    backToHomeView = null;
    moreNoticeView.setOnClickListener(null);
    moreNoticeView = null;
    blueRightArrowView.setOnClickListener(null);
    blueRightArrowView = null;
  }
}
