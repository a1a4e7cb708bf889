/*
 * Lists notices fetched through the presenter as api 15 inside a pull-to-refresh layout. initData
 * sets up the refresh layout and then starts an automatic refresh. Its listener clears the shared
 * list and sends the request, and onResponse appends the reply to the same list the adapter holds.
 * Tapping an item opens the details screen for result with request code 2 and remembers the
 * position. A RESULT_OK return then sets that item's state to 1 and redraws the rows.
 */
package com.galdarix.hfapp.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.home.noticelist.Home_NoticeListAdapter;
import com.galdarix.hfapp.bean.home.NoticeBean;
import com.galdarix.hfapp.bean.home.NoticeRootBean;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-公告列表
 */
public class Home_NoticeListActivity extends BaseMvpActivity<HomeModel> {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    //公告列表
    @BindView(R.id.notice_recyclerlist)
    SwipeRecyclerView noticeListRecycler;
    @BindView(R.id.home_notice_smart)
    SmartRefreshLayout homeNoticeSmart;
    @BindView(R.id.home_notice_nodata_ll)
    LinearLayout homeNoticeNodataLl;
    //公告列表
    private Home_NoticeListAdapter homeNoticeListAdapter;
    //公告列表
    private NoticeRootBean noticeRootBean;
    //公告实体
    private List<NoticeBean> noticeBeans = new ArrayList<>();

    public int getLayoutId() {
        return R.layout.activity_home_noticelist;
    }

    @Override
    public void initView() {
        noticeListRecycler.setLayoutManager(new LinearLayoutManager(Home_NoticeListActivity.this, RecyclerView.VERTICAL, false));
        commonalityTitleTitleTv.setText("公告");
        homeNoticeListAdapter = new Home_NoticeListAdapter(this, noticeBeans);
        noticeListRecycler.setAdapter(homeNoticeListAdapter);
    }
    //进入详情前点击的位置
    private int curPostion = -1;
    @Override
    public void initData() {
        setWatermark();
        //设置刷新等组件
        initRecycler();
        //模拟第一次进入界面的下拉刷新操作
        homeNoticeSmart.autoRefresh();

        //首页-公告列表-详情
        homeNoticeListAdapter.setHomeAllClickListener(new Home_NoticeListAdapter.HomeAllClickListener() {
            @Override
            public void HomeAllClick(NoticeBean noticeBean, int position) {
                // Null beans are ignored. "isMain" false hides the details screen's link back to
                // this list.
                if(noticeBean!=null){
                    curPostion = position;
                    Intent intent = new Intent(Home_NoticeListActivity.this, Home_NoticeDetailsActivity.class);
                    intent.putExtra("isMain",false);
                    intent.putExtra("noticeEntity", noticeBean);
                    // Request code 2 is the value onActivityResult checks for.
                    startActivityForResult(intent, 2);

                }

            }
        });
    }


    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }


    private boolean whether_quit = true;

    @Override
    protected void onResume() {
        super.onResume();
        whether_quit = false;
    }

    /**
     * 设置smartRefresh配置参数内容
     */
    private void initRecycler() {
        if (homeNoticeSmart != null) {
            // The loading dialog opened here is closed by onResponse or onError when the first
            // request returns.
            showLoadingDialog();
            //刷新的时候禁止操作内容视图
            homeNoticeSmart.setDisableContentWhenRefresh(true);
            // 启用上拉加载更多
            homeNoticeSmart.setEnableLoadMore(true);
            //启用下拉刷新
            homeNoticeSmart.setEnableRefresh(true);
            //加载的时候禁止操作内容视图
            homeNoticeSmart.setDisableContentWhenLoading(true);
            //下拉刷新头部的高度
            homeNoticeSmart.setHeaderHeight(DensityUtil.px2dp(120));
            //上拉加载更多底部的高度
            homeNoticeSmart.setFooterHeight(DensityUtil.px2dp(100));
            //下拉刷新监听器
            homeNoticeSmart.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    //清理数据
                    if (noticeBeans != null && noticeBeans.size() > 0) {
                        noticeBeans.clear();
                        homeNoticeListAdapter.notifyDataSetChanged();
                    }
                    //重新请求数据
                    mPresenter.getData(15);
                }
            });

        }
    }

    //设置水印
    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @OnClick(R.id.commonality_title_back_ll)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // On failure the list stays visible and the no-data layout stays hidden, the same as for
        // an empty reply.
        hideLoadingDialog();
        homeNoticeSmart.finishRefresh();
        homeNoticeSmart.setVisibility(View.VISIBLE);
        homeNoticeNodataLl.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        if (whichApi == 15) {
            // The dialog and the refresh indicator are stopped before the code is checked, so both
            // end on every api 15 outcome.
            hideLoadingDialog();
            homeNoticeSmart.finishRefresh();
            //获取公告列表接口
            noticeRootBean = (NoticeRootBean) t[0];
            if (noticeRootBean.getCode() == 0) {
                //有数据
                if (Util.notEmpty(noticeRootBean.getData())) {
                    //公告列表
                    List<NoticeBean> notices = noticeRootBean.getData();
                    homeNoticeSmart.setVisibility(View.VISIBLE);
                    homeNoticeNodataLl.setVisibility(View.GONE);
                    this.noticeBeans.addAll(notices);
                    //刷新页面
                    homeNoticeListAdapter.notifyDataSetChanged();
                } else {//无数据
                    homeNoticeSmart.setVisibility(View.VISIBLE);
                    homeNoticeNodataLl.setVisibility(View.GONE);
                    ToastUtil.show(this, "暂无更多数据...", 2);
                }

            } else if (noticeRootBean.getCode() == 401) {
                initLogOut(whichApi);
            } else if (noticeRootBean.getCode() == -1) {
                ToastUtil.show(Home_NoticeListActivity.this, noticeRootBean.getMsg(), 2);
            } else {
                Log.e("ErrorCodeInfo", "公告列表接口,code=" + noticeRootBean.getCode() + ",msg=" + noticeRootBean.getMsg());
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //详情返回之后，刷新公告列表的已读状态
        if(requestCode == 2){
            // The item is refreshed only for a RESULT_OK return from request 2 with a remembered
            // position; the details screen sets RESULT_OK on both of its exits.
            if(resultCode == RESULT_OK){
                if(curPostion !=-1){
                    notifyToRefreshNoticeList(curPostion);
                }

            }
        }
    }

    private void notifyToRefreshNoticeList( int position) {
        // Checks only for a missing adapter or an empty list. State 1 is written into the bean
        // itself, so it lasts until the next refresh replaces the list.
        if(homeNoticeListAdapter!=null && noticeBeans!=null && noticeBeans.size()>0){
            NoticeBean noticeBean = noticeBeans.get(position);
            noticeBean.setState(1);
            homeNoticeListAdapter.notifyItemChanged(position);
            // After the single-item update, every row from 0 to the end is also told to rebind.
            homeNoticeListAdapter.notifyItemRangeChanged(0,noticeBeans.size());
        }
    }
}
