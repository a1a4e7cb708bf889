/*
 * Hosts two swipeable child pages, pending items and approved items, under a tab strip, and keeps
 * the pager, the tabs and the child pages in step. initView creates the adapter over the shared
 * fragments and title lists and links the tabs to the pager. initTablayout then fills both lists
 * and gives each tab a custom view. initData must run after that, because its listeners read pages
 * from vpAdapter: swiping or tapping moves both controls, restyles the tabs and tells the newly
 * shown page to reload or clear its list. onHiddenChanged may jump back to the first page and
 * passes the visibility change to whichever page is current.
 */
package com.galdarix.hfapp.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.VpAdapter;
import com.galdarix.hfapp.fragment.commission.CommissionExamineApprovedFragment;
import com.galdarix.hfapp.fragment.commission.CommissionExamineFragment;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.CommissionModel;

import java.util.ArrayList;

/**
 * Both network callbacks are empty, so this screen only coordinates its two child pages and never
 * issues requests itself.
 */
public class CommissionFragment extends BaseMvpFragment<CommissionModel> {

    //顶部Tablayout
    @BindView(R.id.commission_tab)
    TabLayout commissionTab;

    //页面数据切换
    @BindView(R.id.commission_viewpager)
    ViewPager commissionViewpager;

    //代办，已审批，
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments: title index i labels page i, and getTabView reads it by tab position,
     * so both lists must be filled in the same order and to the same size.
     */
    private ArrayList<String> title = new ArrayList<>();

    //切换页面的适配器
    private VpAdapter vpAdapter;
    /**
     * Re-read from the arguments each time the fragment is shown; only the value "allCommsion"
     * changes the page.
     */
    private String commssionIndex = null;
    /**
     * Starts at 0 to match the first page and is updated in onPageSelected, so onHiddenChanged
     * knows which child to notify.
     */
    private int currentViewPageItem = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission;
    }

    @Override
    public void initView(View inflate) {
        //创建viewpager 适配器
        vpAdapter = new VpAdapter(getChildFragmentManager(), fragments, title);
        commissionViewpager.setAdapter(vpAdapter);
        // Must follow setAdapter so the tabs are built from the adapter; the lists are still empty
        // here, so no tabs exist yet.
        commissionTab.setupWithViewPager(commissionViewpager);
        // Needs vpAdapter to exist already, because it calls notifyDataSetChanged on it.
        initTablayout();
    }

    private void initTablayout() {
        //设置Tab上的标题
        title.add("待办事项");
        title.add("已审批");
        //创建待办事项页面
        CommissionExamineFragment commissionExamineFragment = new CommissionExamineFragment();
        //创建已审批页面
        CommissionExamineApprovedFragment commissionExamineApprovedFragment = new CommissionExamineApprovedFragment();
        // 添加页面
        fragments.add(commissionExamineFragment);
        fragments.add(commissionExamineApprovedFragment);
        // Makes the pager and the linked TabLayout rebuild from the now filled lists, producing
        // two tabs; without it getTabCount below would be 0 and no custom views would be set.
        vpAdapter.notifyDataSetChanged();
        if (commissionTab.getTabCount() > 1) {
            commissionTab.getTabAt(0).select();
        }

        // Replaces each tab's default view with the inflated item layout; the loop index doubles
        // as the title list index.
        for (int i = 0; i < commissionTab.getTabCount(); i++) {
            TabLayout.Tab tab = commissionTab.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(getTabView(i));
            }
        }
    }

    private View getTabView(int currentPosition) {
        // Inflated with a null parent, so the root is not attached to any container here.
        View tabView = (LayoutInflater.from(getActivity()).inflate(R.layout.layout_tabitem, null));
        TextView titleView = tabView.findViewById(R.id.tab_item_textview);
        // Only position 0 gets the selected look (size 18, tab_black, bold), matching the tab
        // selected at start; the other tab keeps the layout's own styling.
        if (currentPosition == 0) {
            //当获取到默认选中值的时候，需要将其文字变大 加粗
            titleView.setTextSize(18);
            //修改文字的颜色
            titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_black));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // The text comes from the title list at the same position.
        titleView.setText(this.title.get(currentPosition));
        return tabView;
    }

    @Override
    public void initData() {
        commissionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentViewPageItem = position;
                // getItem returns the list entry at the position: the approved page reloads its
                // local data, while the pending page drops its cached list.
                Fragment item = vpAdapter.getItem(position);
                if (item instanceof CommissionExamineApprovedFragment) {
                    ((CommissionExamineApprovedFragment) item).refreshCommsionLocalLocalData();
                } else if (item instanceof CommissionExamineFragment) {
                    ((CommissionExamineFragment) item).clearCommsionCacheListData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        commissionTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager; swiping the pager moves the tab through the link
                // made by setupWithViewPager.
                commissionViewpager.setCurrentItem(tab.getPosition());
                //修改UI样式
                View tabView = tab.getCustomView();
                // The styling runs only when the tab's custom view itself is a TextView, using the
                // same values getTabView gives position 0.
                if (null != tabView && tabView instanceof TextView) {
                    TextView tabTextView = (TextView) tabView;
                    tabTextView.setTextSize(18);
                    //修改文字的颜色
                    tabTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_black));
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //修改UI样式
                View tabView = tab.getCustomView();
                if (null != tabView && tabView instanceof TextView) {
                    TextView tabTextView = (TextView) tabView;
                    // Unselected look is size 14, gray and normal weight.
                    tabTextView.setTextSize(14);
                    //修改文字的颜色
                    tabTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    //切换fragment 需要刷新数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //主要判读是隐藏状态还是显示状态
        if (!hidden) {
            // The arguments are read on every show, so a caller can change commssionIndex between
            // shows to steer the page.
            commssionIndex = getArguments().getString("commssionIndex");
            if (StringUtils.isNotEmpty(commssionIndex)) {
                // Any other value, or an empty one, leaves the pager where it was.
                if ("allCommsion".equals(commssionIndex)) {
                    commissionViewpager.setCurrentItem(0);
                    if (commissionTab.getTabCount() > 1) {
                        commissionTab.getTabAt(0).select();
                    }
                }
            }
            // Whatever the argument, the pending page at index 0 has its cache cleared every time
            // this fragment is shown.
            Fragment item = vpAdapter.getItem(0);
            if (item instanceof CommissionExamineFragment) {
                ((CommissionExamineFragment) item).clearCommsionCacheListData();
            }
        }

       // Runs on both hide and show: for example, hiding while on the approved page (index 1)
       // calls changePageIsShow(true) on that page only.
       Fragment item =  vpAdapter.getItem(currentViewPageItem);
        if (item instanceof CommissionExamineApprovedFragment) {
            CommissionExamineApprovedFragment  fragment = (CommissionExamineApprovedFragment) item;
            fragment.changePageIsShow(hidden);
        } else if (item instanceof CommissionExamineFragment) {
            CommissionExamineFragment  fragment = (CommissionExamineFragment) item;
            fragment.changePageIsShow(hidden);
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public CommissionModel getModel() {
        // A fresh model is returned on each call.
        return new CommissionModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
