/*
 * Shows the user's message list with pull-to-refresh, load-more, swipe-to-delete, a multi-select
 * edit mode and a type filter, while HaierInformationPresenter owns the list data and the server
 * requests. The adapter is built over the presenter's own list object, so the presenter changes
 * the data and then calls back view methods such as refreshAllDataOfList,
 * notifySingleItemSelectedStateChanged and informationResponse to redraw. Outside updates arrive
 * three ways: a broadcast receiver for read and added messages, EventBus subscriptions, and the
 * result of the details screen. The filter condition lives in LocalStoreUtil under
 * FilterCondition, saved fresh in initData and deleted in onDestroy, and list requests pass a
 * messageId cursor where -2 starts from the newest entry.
 */
package com.galdarix.hfapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.Frame.CommonPresenter;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.information.InformationDetailsActivity;
import com.galdarix.hfapp.adapter.information.HaierInformationListAdapter;
import com.galdarix.hfapp.adapter.information.InformationItemClickedListener;
import com.galdarix.hfapp.bean.abouteventbus.UpdateInformationListFromPushInformationDetail;
import com.galdarix.hfapp.bean.home.InformationUnReadListEventBus;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;
import com.galdarix.hfapp.hfbroadcastreceiver.MessageBroadCaseReceiver;
import com.galdarix.hfapp.hfbroadcastreceiver.MessageBroadcastCallback;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.model.HaierInformationModel;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.msgarrived.MsgReadPrcoessingtoInformationUnread;
import com.galdarix.hfapp.widget.RecyclerViewBugLayoutManager;
import com.galdarix.hfapp.widget.filterpop.HaierFilterPopWindow;
import com.galdarix.hfapp.widget.filterpop.HaierFilterPopWindowListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HaierInformationFragment extends BaseMvpFragment<HaierInformationModel> implements HaierInformationView
{
    /**
     * True while a filter result is shown; showFilterAfterMsgView sets it, closeFilterAfterMsgView
     * clears it, and cancelRedact reads it to decide whether the filter mark comes back after edit
     * mode.
     */
    private boolean              isShowFilter = false;
    /**
     * Built anew on each filter-menu tap and null until the first one, so updateMsgTypeCount can
     * only be reached after the popup has been opened once.
     */
    HaierFilterPopWindow         haierFilterPopWindow;
    @BindView(R.id.information_view_parent)
    ConstraintLayout             constraintLayoutParent;
    /**
     * Cast from getActivity in initView; it registers and unregisters the broadcast receiver and
     * toggles the bottom tabs, so this fragment needs a HomeActivity host.
     */
    private HomeActivity         homeActivity;
    private MessageBroadCaseReceiver messageBroadCaseReceiver;
    @BindView(R.id.msg_list_title)
    TextView                     tvMsgListTitle;               //设置页面title标题
    @BindView(R.id.haierinformation_redact_iv)
    ImageView                    ivMsgRedact;                  //redact图片
    @BindView(R.id.haierinformation_smart)
    SmartRefreshLayout           smartRefreshLayoutHaiErMsg;   //下拉刷新控件
    @BindView(R.id.haierinformation_rv)
    SwipeRecyclerView            recyclerViewMsg;              //消息列表控件
    @BindView(R.id.haierfiltermenu_iv)
    ImageView                    ivMsgFilterMenu;              //筛选菜单
    @BindView(R.id.haierimage_select)
    ImageView                    ivMsgFilterSelect;            //筛选标记图片
    @BindView(R.id.haierinformation_cancel_iv)
    ImageView                    ivMsgRedactCancel;            //编辑页面的cancel图片
    @BindView(R.id.haierinformation_select)
    TextView                     tvMsgSelect;                  //编辑页面的select文本
    @BindView(R.id.haier_information_redact_ll)
    LinearLayout                 informationRedactLinearLayout;              //底部编辑菜单控件
    @BindView(R.id.haierinformation_delete_tv)
    TextView                     tvDeleteMultiple;               //多条消息删除按钮
    @BindView(R.id.haierinformation_read_tv)
    TextView                     tvReadInformation;            //标记已读按钮
    @BindView(R.id.haier_information_no_data_ll)
    LinearLayout                 noDataView;                   //没有数据时的图片布局
    @BindView(R.id.tv_all_read)
    TextView                     tvAllReadInformation;         //全部已读
    @BindView(R.id.filter_msg_ll)
    LinearLayout                 linearLayoutFilterMsg;        //筛选条件
    @BindView(R.id.filter_content_tv)
    TextView                     tvFilterContent;              //筛选类型
    @BindView(R.id.information_total_count)
    TextView                     tvFilterAfterTotalCount;      //筛选后的total数目
    @BindView(R.id.iv_clear_filter)
    ImageView                    ivClearFilter;                //加叉的
    private RecyclerViewBugLayoutManager topLayoutManager;
    private HaierInformationListAdapter  haierInformationListAdapter;
    /**
     * Assigned in getPresenter, which has to run before initView, initData and onResume, because
     * they all call it without a null check.
     */
    private HaierInformationPresenter haierInformationPresenter;
    /**
     * Stays null until the server's type list arrives through msgTypeData; it is passed as is to
     * the filter popup and to clearFilterCondition.
     */
    private List<MsgTypeResponseEntity.MsgType> msgTypeData = null;
    /**
     * Cursor for list requests: reset to -2 for a fresh load from the newest entry, or set to the
     * last loaded row's id when loading more.
     */
    private int messageId = -2;//表示最新一条的前置位
    /**
     * Every assignment in this class sets it to 1, so each request asks for page 1 and the
     * position is carried by messageId instead.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * Static, so shared by every instance of this fragment; set true whenever the filter popup is
     * opened here.
     */
    public static boolean isShowFilterPopWindow;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_haierinformation;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        haierInformationPresenter.onResumeInPresenter();
    }

    @Override
    public CommonPresenter getPresenter()
    {
        haierInformationPresenter = new HaierInformationPresenter();
        return haierInformationPresenter;
    }

    @Override
    public void initView(View inflate)
    {
        //记录消息页面已创建
        SharedPrefrenceUtils.saveBoolean(getActivity(), NormalConfig.INFORMATIONFRAGMENTISCREATE, true);

        homeActivity = (HomeActivity) getActivity();
        tvMsgListTitle.setTextSize(18);
        tvMsgListTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.tab_black));
        tvMsgListTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Runs before the adapter is attached below, so the swipe menu creator and the menu click
        // listener are installed while the list has no adapter.
        initUnreadSideslipDelete();
        //初始化消息页面列表
        topLayoutManager = new RecyclerViewBugLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewMsg.setLayoutManager(topLayoutManager);

        InformationItemClickedListener itemClickedListener = new InformationItemClickedListener()
        {
            @Override
            public void clickedWhenEditModeOpen(int position)
            {
                haierInformationPresenter.selectSingleItem(position);
            }

            @Override
            public void clickedWhenEditModeClose(int position)
            {
                haierInformationPresenter.gotoInformationDetails(position);
            }
        };

        // The adapter holds the presenter's list object itself, so presenter changes appear after
        // a notify call without passing the list again.
        haierInformationListAdapter = new HaierInformationListAdapter(getActivity(), haierInformationPresenter.getInformationListData(), false);
        haierInformationListAdapter.setInformationCheckBoxListener(itemClickedListener);//设置checkbox的点击监听
        recyclerViewMsg.setAdapter(haierInformationListAdapter);
        // Registration comes after the adapter exists, so a sticky event delivered on registering
        // can already reach refreshAllDataOfList and the presenter.
        EventBusManager.register(this);
    }

    @Override
    public void initData()
    {
        messageBroadCaseReceiver = new MessageBroadCaseReceiver(new MessageBroadcastCallback()
        {
            @Override
            public void receiveReadMsg(final Integer msgId)
            {
                // A broadcast that carries no id is dropped here and never reaches the presenter.
                if(null == msgId) return;

                haierInformationPresenter.dealReceiveJSApiData(msgId);
            }

            @Override
            public void receiveAddMsg(InformationReadBean.DataBean.RecordsBean entity)
            {
                Log.e("receiveAddMsg","消息页：接收到添加消息");
                // Any swipe menu left open is closed before the presenter adds the new entry to
                // the list.
                recyclerViewMsg.smoothCloseMenu();

                haierInformationPresenter.receiveMqttInformation(entity);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("READMESSAGE");
        filter.addAction("UPDATENOTICE");
        // Registered on the activity, not the fragment, so onDestroy unregisters on that same
        // activity; RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions.
        homeActivity.registerReceiver(messageBroadCaseReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);

        //拿到消息类型的数据
        haierInformationPresenter.getInformationTypeFromServer();

        //刷新前清除筛选条件
        LocalStoreUtil.save(new FilterCondition());

        //拿到当前需要展示页面的信息列表
        haierInformationPresenter.getInformationListFromServer(messageId, 1, 20);

        //下拉刷新
        initSmartRefreshLayout();
    }

    /**
     *初始未读消息侧滑删除
     */
    private void initUnreadSideslipDelete()
    {
        // Detaches any adapter before the swipe menu creator is set; initView attaches the real
        // adapter right after this method returns.
        recyclerViewMsg.setAdapter(null);
        recyclerViewMsg.setSwipeMenuCreator(new SwipeMenuCreator()
        {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType)
            {
                // Every row, whatever its view type, gets one right-side delete button 200 pixels
                // wide and as tall as the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setImage(R.mipmap.information_delete_single).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(200);
                rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
            }
        });

        recyclerViewMsg.setOnItemMenuClickListener(new OnItemMenuClickListener()
        {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition)
            {
                // The menu is closed before the delete request, so the row does not stay swiped
                // open while the presenter removes it by adapter position.
                menuBridge.closeMenu();
                haierInformationPresenter.sideslipDeleteRequestServer(adapterPosition);
            }
        });
    }

    @Override
    public HaierInformationModel getModel()
    {
        return new HaierInformationModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t)
    {

    }

    @Override
    public void onError(int whichApi, Throwable e)
    {
        // Both finish calls are made because the failed request may have come from either
        // pull-to-refresh or load-more.
        showToast(e.toString(),2);
        smartRefreshLayoutHaiErMsg.finishRefresh();
        smartRefreshLayoutHaiErMsg.finishLoadMore();
    }

    @Override
    public void updateUnreadNumber()
    {}

    @Override
    public void informationResponse()
    {
        //取消刷新加载界面
        smartRefreshLayoutHaiErMsg.finishRefresh();
        smartRefreshLayoutHaiErMsg.finishLoadMore();
    }

    @Override
    public void showToast(String msg, int states) { ToastUtil.show(getActivity(),msg,states); }

    @Override
    public void logOutHaierInformation(int whichApi)
    {
        initLogOut(whichApi);
    }

    @Override
    public void msgTypeData(List<MsgTypeResponseEntity.MsgType> msgTypeData)
    {
        this.msgTypeData = msgTypeData;
    }

    /**
     * 当前消息列表数据集是否为空
     * @return
     */
    private boolean isDataListEmpty()
    {
        // Reads the presenter's list directly, which is the same object the adapter draws from.
        return haierInformationPresenter.getInformationListData().isEmpty();
    }

    @Override
    public void refreshAllDataOfList()
    {
        // Redraws all rows, then shows the empty-state layout only when the presenter's list has
        // no entries.
        haierInformationListAdapter.notifyDataSetChanged();

        if(isDataListEmpty())
        {
            noDataView.setVisibility(View.VISIBLE);
        } else
        {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifySingleItemSelectedStateChanged(int positionWillBeChangeStatus)
    {
        // Redraws a single row, used when one item's selected state flips in edit mode.
        haierInformationListAdapter.notifyItemChanged(positionWillBeChangeStatus);
    }

    @Override
    public void gotoDetailsActivity(InformationReadBean.DataBean.RecordsBean informationEntity)
    {
        Intent intentInformation = new Intent(getActivity(), InformationDetailsActivity.class);
        intentInformation.putExtra("recordsBean",informationEntity);
        // The message id is also sent as its own extra, next to the full record.
        intentInformation.putExtra("informationId", informationEntity.getMessageId());

        // REORDER_TO_FRONT brings a details activity already in the task to the front instead of
        // stacking another copy.
        intentInformation.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 2 is matched in onActivityResult, which redraws the list when the details
        // screen returns RESULT_OK.
        startActivityForResult(intentInformation, 2);
    }

    @Override
    public void closeEdit()
    {
        cancelRedact();
    }

    @Override
    public void listAutoRefresh()
    {
        // Starts the refresh animation and fires the OnRefreshListener from
        // initSmartRefreshLayout, which reloads from the newest entry.
        smartRefreshLayoutHaiErMsg.autoRefresh();
    }

    @Override
    public void updateMsgTypeCount()
    {
        // Asks the last opened filter popup to refresh its per-type counts.
        haierFilterPopWindow.notifyMsgTp();
    }

    @Override
    public void showFilterAfterMsgView(Integer total)
    {
        // Switches the header into filter mode: the all-read button is hidden and the filter mark
        // and condition bar are shown.
        isShowFilter = true;
        tvAllReadInformation.setVisibility(View.GONE);
        ivMsgFilterSelect.setVisibility(View.VISIBLE);
        linearLayoutFilterMsg.setVisibility(View.VISIBLE);
        // The type name comes from the FilterCondition stored in LocalStoreUtil, so a condition
        // must have been saved before this runs.
        tvFilterContent.setText(LocalStoreUtil.get(FilterCondition.class).getMessageResourceName());
        // For a total of 15 the text is "共 15 条"; indexOf("共 ") + 1 gives 1 and lastIndexOf(" 条")
        // gives 4, so the color span covers characters 1 to 3, the space and both digits.
        String tvFilterTotalText = "共 " + total + " 条";
        SpannableString spannableStringFilter = new SpannableString(tvFilterTotalText);
        spannableStringFilter.setSpan(new ForegroundColorSpan(Color.parseColor("#0845C3")),
                tvFilterTotalText.indexOf("共 ") + 1, tvFilterTotalText.lastIndexOf(" 条"), 0);
        tvFilterAfterTotalCount.setText(spannableStringFilter);
    }

    @Override
    public void closeFilterAfterMsgView()
    {
        isShowFilter = false;
        // clearFilterCondition gets the cached type list, which can still be null if the type
        // request has not answered.
        haierInformationPresenter.clearFilterCondition(msgTypeData);
        linearLayoutFilterMsg.setVisibility(View.GONE);
        ivMsgFilterSelect.setVisibility(View.GONE);
        tvAllReadInformation.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the same activity used in initData; the null check covers a destroy
        // that happens before initData ran.
        if(null != messageBroadCaseReceiver) homeActivity.unregisterReceiver(messageBroadCaseReceiver);
        EventBusManager.unregister(this);
        // Deleting the stored FilterCondition ends the filter state together with the fragment,
        // and initData saves a fresh one on the next creation.
        LocalStoreUtil.delete(FilterCondition.class);
    }

    /**
     * One handler for every header and edit-bar button, dispatched by view id.
     */
    @OnClick({R.id.haierinformation_redact_iv, R.id.haierinformation_read_tv, R.id.haierinformation_cancel_iv, R.id.haierinformation_select, R.id.haierfiltermenu_iv, R.id.tv_all_read, R.id.haierinformation_delete_tv,R.id.iv_clear_filter})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.haierinformation_redact_iv:
                //监听到点击到编辑后进入消息编辑状态
                openRedact();
                break;

            // Read and delete go through the presenter, which receives each selection change via
            // selectSingleItem and selectAllOrNothing.
            case R.id.haierinformation_read_tv:
                haierInformationPresenter.readMultipleInformationRequestServer();
                break;

            // The presenter handles the cancel tap, and closeEdit in this class is the view
            // callback that runs cancelRedact.
            case R.id.haierinformation_cancel_iv:
                //如果编辑状态点击
                haierInformationPresenter.closeEditClick();
                break;

            case R.id.haierinformation_delete_tv:
                haierInformationPresenter.deleteMultipleRequestServer();
                break;

            case R.id.haierinformation_select://全选方法
                // The button's own label holds the toggle state: openRedact resets it to "全选", the
                // first tap selects all and relabels it, and the next tap clears all.
                if(tvMsgSelect.getText().toString().equals("全选"))
                {
                    tvMsgSelect.setText("全不选");
                    haierInformationPresenter.selectAllOrNothing(true);
                } else{
                    tvMsgSelect.setText("全选");
                    haierInformationPresenter.selectAllOrNothing(false);
                }
                break;

            case R.id.haierfiltermenu_iv:
                isShowFilterPopWindow = true;
                showPopWindow();
                break;

            case R.id.tv_all_read:
                //发送全部已读请求
                haierInformationPresenter.allReadInformationRequestServer();
                break;
            case R.id.iv_clear_filter://重新请求数据接口
                // The presenter clears the filter first, then the list reloads from the newest
                // entry; pageNum is still 1 here.
                haierInformationPresenter.closeFilter();
                messageId = -2;
                haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                break;
            default:
                break;
        }
    }

    //显示伸缩弹窗
    private void showPopWindow()
    {
        // A new popup is built on every tap, so the field always points to the one opened last.
        haierFilterPopWindow = new HaierFilterPopWindow(getActivity());
        HaierFilterPopWindowListener filterListener = new HaierFilterPopWindowListener()
        {
            @Override
            public void filterConfirm()
            {
                // Confirming a filter reloads the list from the newest entry with the same page
                // values a refresh uses.
                messageId = -2;
                haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
            }
        };
        haierFilterPopWindow.setHaierFilterPopWindowListener(filterListener);
        // msgTypeData can still be null here if the type request has not answered yet.
        haierFilterPopWindow.setFilterMsgParameter(msgTypeData);
        // Shown at the top of the fragment's root layout with no offset.
        haierFilterPopWindow.showAtLocation(constraintLayoutParent, Gravity.TOP, 0, 0);
    }

    //打开编辑界面
    private void openRedact()
    {
        // The presenter's edit flag is kept in step with the UI, and cancelRedact clears it again.
        haierInformationPresenter.isEditState = true;
        ivMsgRedact.setVisibility(View.GONE);
        // The tag holds a resource id as a string; cancelRedact sets it to the amend icon's id.
        ivMsgRedact.setTag(String.valueOf(R.mipmap.information_checkall));
        ivMsgRedactCancel.setVisibility(View.VISIBLE);
        tvMsgSelect.setVisibility(View.VISIBLE);
        tvMsgSelect.setText("全选");
        ivMsgFilterSelect.setVisibility(View.GONE);
        // The filter menu, filter mark, title and bottom tabs are hidden while editing, and the
        // edit bar takes their place.
        showFilterMenu(false);
        if(null != homeActivity) homeActivity.setBottomTabVisibility(false);//设置底层的tabhost不可见
        tvMsgListTitle.setVisibility(View.GONE);//隐藏消息列表的标题
        informationRedactLinearLayout.setVisibility(View.VISIBLE);
        // Edit mode turns off both pull-to-refresh and load-more, so the list cannot be reloaded
        // under a selection.
        redactList(true, false, false);
    }

    //取消编辑界面
    private void cancelRedact()
    {
        haierInformationPresenter.isEditState = false;
        ivMsgRedactCancel.setVisibility(View.GONE);
        ivMsgRedact.setImageResource(R.mipmap.information_amend);
        ivMsgRedact.setTag(String.valueOf(R.mipmap.information_amend));
        ivMsgRedact.setVisibility(View.VISIBLE);
        tvMsgSelect.setVisibility(View.GONE);
        if(null != homeActivity) homeActivity.setBottomTabVisibility(true);//设置底层的tabhost可见
        //处于筛选状态时显示筛选标记，否则隐藏
        if(isShowFilter)
        {
            ivMsgFilterSelect.setVisibility(View.VISIBLE);
        } else
        {
            ivMsgFilterSelect.setVisibility(View.GONE);
        }
        // Restores what openRedact hid: the filter menu, title, tabs and swipe menus, with refresh
        // and load-more enabled again.
        showFilterMenu(true);
        tvMsgListTitle.setVisibility(View.VISIBLE);//显示消息列表的标题
        informationRedactLinearLayout.setVisibility(View.GONE);
        redactList(false, true, true);
        // All selections are cleared on leaving, so the next edit session starts with none;
        // openRedact resets the select label.
        haierInformationPresenter.selectAllOrNothing(false);
    }

    /**
     * @param listWhetherRedact               列表是否处于编辑状态
     * @param smartRefreshLayoutHaiErMsgState 是否允许下拉刷新
     * @param loadMoreState                   是否允许上拉加载
     */
    private void redactList(boolean listWhetherRedact, boolean smartRefreshLayoutHaiErMsgState, boolean loadMoreState)
    {
        // Only called with (true, false, false) from openRedact and (false, true, true) from
        // cancelRedact, so refresh and load-more are always enabled or disabled together.
        smartRefreshLayoutHaiErMsg.setEnableRefresh(smartRefreshLayoutHaiErMsgState);//处于编辑状态时，不能下拉刷新
        smartRefreshLayoutHaiErMsg.setEnableLoadMore(loadMoreState);//处于编辑状态时，不能上拉加载 
        if(listWhetherRedact)
        {
            //编辑状态收起侧滑菜单
            recyclerViewMsg.smoothCloseMenu();
            recyclerViewMsg.setSwipeItemMenuEnabled(false);
            // 52dp is converted to pixels for a bottom margin that leaves room for the edit bar;
            // the top margin is zero in this branch.
            int bottomMargin = Util.dip2px(Application10.getAppContext(), 52);
            Util.setMargins(recyclerViewMsg, 0,0,0, bottomMargin);
            recyclerViewMsg.setSwipeItemMenuEnabled(false);
        } else
        {
            //不是编辑状态，启动侧滑删除
            recyclerViewMsg.setSwipeItemMenuEnabled(true);
            // Outside edit mode a 9dp top margin is set and the bottom margin goes back to zero.
            int topMargin = Util.dip2px(Application10.getAppContext(),9);
            Util.setMargins(recyclerViewMsg, 0,topMargin,0,0);
        }
        // The adapter is told last, after swipe menus have been closed and disabled or enabled
        // again.
        haierInformationListAdapter.notifyRedact(listWhetherRedact);
    }

    //控制筛选菜单图片是否可见
    public void showFilterMenu(boolean visibility)
    {
        ivMsgFilterMenu.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void initSmartRefreshLayout()
    {
        // When the refresh view is not bound, no listeners are set and neither gesture reloads the
        // list.
        if(null != smartRefreshLayoutHaiErMsg)
        {
            // Content touches are blocked during refresh and load, so rows cannot be tapped or
            // swiped while the list is being replaced.
            smartRefreshLayoutHaiErMsg.setDisableContentWhenRefresh(true);
            smartRefreshLayoutHaiErMsg.setDisableContentWhenLoading(true);
            smartRefreshLayoutHaiErMsg.setHeaderHeight(DensityUtil.px2dp(120));
            smartRefreshLayoutHaiErMsg.setFooterHeight(DensityUtil.px2dp(100));
            OnRefreshListener refreshListener = new OnRefreshListener()
            {
                @Override
                public void onRefresh(RefreshLayout refreshlayout)
                {
                    //下拉刷新从最新一条开始请求
                    messageId = -2;
                    pageNum = 1;
                    // Refresh, clear-filter and filter-confirm all share this request shape:
                    // cursor -2, page 1, size 20.
                    haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                }
            };
            OnLoadMoreListener loadMoreListener = new OnLoadMoreListener()
            {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout)
                {
                    // An empty list has no last id to page from, and getLast would throw; the
                    // footer is finished so it stops its loading state.
                    if(isDataListEmpty())
                    {
                        smartRefreshLayoutHaiErMsg.finishLoadMore();
                        return;
                    }
                    pageNum = 1;
                    // The cast requires the presenter's list to be a LinkedList, which getLast
                    // needs.
                    LinkedList<InformationReadBean.DataBean.RecordsBean> informationListData = (LinkedList) haierInformationPresenter.getInformationListData();
                    // The last row's id becomes the cursor, so if the shown rows end at id 480,
                    // the next request passes 480 with page 1 and size 20.
                    messageId = informationListData.getLast().getMessageId();
                    haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                }
            };
            smartRefreshLayoutHaiErMsg.setOnRefreshListener(refreshListener);
            smartRefreshLayoutHaiErMsg.setOnLoadMoreListener(loadMoreListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 from the details screen with RESULT_OK redraws the list, and it
        // redraws what the presenter already holds without reloading.
        if(2 == requestCode && Activity.RESULT_OK == resultCode)
        {
            haierInformationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Being sticky, this can also receive the last such event posted before registration, and it
     * runs on the main thread so the presenter may update views.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventBusUnReadMsgId(MsgReadPrcoessingtoInformationUnread msgReadEvent)
    {
        haierInformationPresenter.unreadToRead(msgReadEvent.getMessageId());
    }

    /**
     * Redraws from the data the presenter already holds; no server request is made.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void informationListTaskCall(InformationUnReadListEventBus event)
    {
        refreshAllDataOfList();
    }

    /**
     * Not sticky, so only events posted while the fragment is registered arrive; the pushed
     * message's id goes to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void informationDetailFromClickPush(UpdateInformationListFromPushInformationDetail pushInformationDetail)
    {
        haierInformationPresenter.clickPushInformationDetail(pushInformationDetail.getInformationId());
    }
}
