/*
 * Shows the list of pending approval items, with search, a step filter, pull-to-refresh and
 * load-more. Every fetch goes through requestCommissionExamine to the presenter, and api 0 results
 * come back in onResponse. There the records, mList and the approveId cursor are handed to a
 * CommsionDataTask on MsgArrivedExecutorUtils. The visible list is redrawn from mList when a
 * sticky CommsionListEventBus event arrives on the main thread. App broadcasts remove, add or
 * refetch items; a refetch is deferred through refreshFlag while the page is not in the
 * foreground. initView registers EventBus and the receiver, initData sends the first request and
 * wires the refresh listeners, and onDestroy undoes both registrations.
 */
package com.galdarix.hfapp.fragment.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.commission.CommissionExamineTypeActivity;
import com.galdarix.hfapp.adapter.commission.CommissionExamineRlvAdapter;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveContentEntity;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveEntity;
import com.galdarix.hfapp.bean.commission.CommissionApprovedSingleBean;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.home.ClearMqttListCacheEventBus;
import com.galdarix.hfapp.bean.home.CommsionListEventBus;
import com.galdarix.hfapp.hfbroadcastreceiver.ReceiveTodoPostNotificationBroadCast;
import com.galdarix.hfapp.hfbroadcastreceiver.TodoBroadCastCallback;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.model.CommissionModel;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.utils.CommsionDataTask;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.widget.RecyclerViewBugLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives item clicks from CommissionExamineRlvAdapter through skipClick and opens the detail
 * screen for that record.
 */
public class CommissionExamineFragment extends BaseMvpFragment<CommissionModel> implements CommissionExamineRlvAdapter.CommissionExamineListener {


    //暂无待办事项 有无数据
    @BindView(R.id.commission_examine_nodata_ll)
    LinearLayout commissionExamineNodataLl;
    //搜索栏
    @BindView(R.id.commission_examine_et)
    EditText commissionExamineEt;
    //下拉刷新 布局
    @BindView(R.id.commission_examine_smart)
    SmartRefreshLayout commissionExamineSmart;
    /**
     * Search button; a tap runs initSearch, guarded by Util.isFastClick.
     */
    @BindView(R.id.commission_examine_iv)
    ImageView commissionExamineIv;
    //佣金审批列表
    @BindView(R.id.commission_examine_rv)
    SwipeRecyclerView commissionExamineRv;

    /**
     * Kept as a field so setFilterCountView can scroll the list back to the top after each
     * non-load-more response.
     */
    private RecyclerViewBugLayoutManager topLayoutManager;

    // 佣金 待办的外框 带名称
    @BindView(R.id.commissiontypes_tv)
    TextView commissionTypesTv;

    @BindView(R.id.commission_examine_tv)
    TextView commission_examine_tv;

    private boolean whether_quit = true; //判断是否退出页面

    /**
     * Search text sent as the query parameter; fetchApproveList and initSearch re-read it from the
     * EditText before requesting.
     */
    private String searchName = "";
    /**
     * Stays 1 for every request here, because load-more pages by approveId instead of by page
     * number.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Cursor for the request: -1 means a fresh first page, and any other value is the approveId of
     * the last loaded item, used as the load-more start.
     */
    private int approveId = -1;
    /**
     * Passed to the request as approveStatus for every fetch from this list.
     */
    private static Integer DEL_FLAG = 0;
    private CommissionExamineRlvAdapter adapter;
    /**
     * Set when a batch delete arrives while the page is hidden; onResume and changePageIsShow
     * refetch while it is true, and only a code-0 response clears it.
     */
    private boolean refreshFlag;
    /**
     * The same list instance is given to the adapter and to CommsionDataTask, so it must be
     * changed in place and never replaced.
     */
    private List<CommissionListBean.DataBean.RecordsBean> mList = new ArrayList<>();
    //搜索 输入框 延迟查询 Handler
    private Handler mHandler = new SearchHandler(this);

    //搜索栏 筛选菜单 按钮
    ImageView commssionFilterMenuIv;
    //选择存在TypeId 选中背景 图标
    ImageView commssionFilterSelect;

    //筛选 步骤
    private String mStep = "";

    //筛选 类型名称
    private String commissionTypeNames = "";
    //清除 佣金 过滤 按钮
    @BindView(R.id.commissionfilter_clearim)
    ImageView commissionFilterClearim;
    //佣金筛选的 筛选内容
    @BindView(R.id.commission_filterdata_ly)
    LinearLayout commissionFilterDataLy;
    //不同 状态 佣金列表总数
    @BindView(R.id.totalcount)
    TextView totalCount;

    /**
     * Registered on the application context, not the fragment's, so it outlives the view and must
     * be unregistered in onDestroy.
     */
    private ReceiveTodoPostNotificationBroadCast notificationBroadCast;

    /**
     * Last value from setUserVisibleHint; onResume uses it to decide whether resuming means the
     * page is on screen.
     */
    private boolean isVisibleToUser;

    private HomeActivity homeActivity;

    /**
     * True while the page is on screen; decides whether a batch delete refetches at once or only
     * sets refreshFlag.
     */
    private boolean pageForeground;

    private CommissionTypeStatusHelper commissionTypeStatusHelper;

    /**
     * Static and holding only a WeakReference, so a delayed search message still queued cannot
     * keep a destroyed fragment alive.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<CommissionExamineFragment> reference;

        public SearchHandler(CommissionExamineFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 4 is the debounced search posted by SearchTextWatcher.
            if (msg.what == 4) {
                CommissionExamineFragment fragment = reference.get();
                String input = fragment.commissionExamineEt.getText().toString();
                //输入内容未再变化时才查询
                if (msg.obj.toString().equals(input)) {
                    fragment.queryObjectiveCampaignByName(input);
                }
            }
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drops the pending search so only the last change in a burst of typing survives the
            // 500 ms delay.
            if (mHandler.hasMessages(4)) {
                mHandler.removeMessages(4);
            }
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = s.toString();
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission_examine;
    }

    @Override
    public void initView(View view) {
        //注册EventBus
        EventBusManager.register(this);
        // The cast means this fragment must be hosted by HomeActivity, or a ClassCastException is
        // thrown; the reference is used to update the to-do badge.
        homeActivity = (HomeActivity) getActivity();
        commissionExamineEt = view.findViewById(R.id.commission_examine_et);
        commissionExamineIv = view.findViewById(R.id.commission_examine_iv);
        commssionFilterMenuIv = view.findViewById(R.id.commssionfiltermenu_iv);

        commssionFilterSelect = view.findViewById(R.id.commssion_filterselect);
        //设置 可点击范围 item
        Util.expandViewTouchDelegate(commissionFilterClearim, 100, 100, 100, 100);

        commission_examine_tv.setText("暂无待办事项");
        //搜索的 Hint 名称
        commissionExamineEt.setHint("搜索待办事项");

        commssionFilterMenuIv.setVisibility(View.VISIBLE);

        //1: 纵向布局
        topLayoutManager = new RecyclerViewBugLayoutManager(getActivity(), RecyclerView.VERTICAL, false);


        commissionExamineRv.setLayoutManager(topLayoutManager);
        // The adapter reads mList directly, so every later change to mList must be followed by a
        // notify call.
        adapter = new CommissionExamineRlvAdapter(getActivity(), mList, 1);
        commissionExamineRv.setAdapter(adapter);
        adapter.setCommissionExamineListener(this);
        commissionExamineEt.addTextChangedListener(new SearchTextWatcher());
        commissionExamineEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key searches at once, without waiting for the debounce.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initSearch();
                    return true;
                }
                return false;
            }
        });
        //搜索筛选 打开新Activity
        commssionFilterMenuIv.setOnClickListener(commissionFilterMenuClick);

        commissionTypeStatusHelper = CommissionTypeStatusHelper.getInstance();

        //清除 佣金 筛选数据
        commissionFilterClearim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every event other than ACTION_UP so the gesture keeps coming to this
                // listener, and resets only when the finger lifts.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                // Clears the step filter, its label, its icons and the helper's cached selection,
                // so the next request is unfiltered.
                mStep = "";
                commissionTypeNames = "";
                commissionTypesTv.setText("");
                commssionFilterSelect.setVisibility(View.GONE);
                commissionFilterDataLy.setVisibility(View.GONE);

                if (commissionTypeStatusHelper != null) {
                    commissionTypeStatusHelper.clearSelectLinkedHashMapCache();
                }
                searchName = "";
                // Emptying the EditText also fires SearchTextWatcher, which queues a debounced
                // search for the empty text.
                commissionExamineEt.setText("");
                if (commissionExamineSmart != null) {
                    // autoRefresh runs the OnRefreshListener, which calls fetchApproveList with
                    // the cleared search and step.
                    commissionExamineSmart.autoRefresh();
                }
                return true;
            }
        });

        //注册广播
        registerTodoBroadCast();
    }


    /**
     * @Description 注册广播进行接驳通知
     */
    private void registerTodoBroadCast() {
        notificationBroadCast = new ReceiveTodoPostNotificationBroadCast(new TodoBroadCastCallback() {
            @Override
            public void receiveDeleteToDo(CommissionListBean.DataBean.RecordsBean toDoEntity) {
                // Matches by approveId; an item that is not in mList is ignored.
                Integer position = getToDoPositionFromList(toDoEntity);
                if (position != null) {
                    notifyToRefreshCommsionList(position);
                }
            }

            @Override
            public void receiveAddToDo(CommissionListBean.DataBean.RecordsBean toDoEntity) {
                // Ignores pushed items until the first list response has arrived, because
                // onResponse writes false to this flag, whose default is true.
                if (SharedPrefrenceUtils.getBoolean(Application10.getAppContext(), "tabcommsion_first", true)) {
                    return;
                }
                // While a search is active, a pushed item may not match the query, so it is not
                // inserted.
                if (StringUtils.isNotEmpty(searchName)) {
                    return;
                }
                //已经存在mStep 才走如下逻辑
                if (StringUtils.isNotEmpty(mStep)) {
                    // A plain substring test of the item's step against the stored step filter
                    // string. For example, with filter "3,5", step 5 is inserted and step 7 is
                    // dropped.
                    String stepString = String.valueOf(toDoEntity.getStep());
                    //筛选步骤中不包含该通知的步骤 不处理
                    if (!mStep.contains(stepString)) {
                        return;
                    }
                }
                addArrivedCommssionMsg(toDoEntity);
            }

            @Override
            public void receiveBatchDeleteToDo(BatchDeleteApproveEntity batchDeleteApproveEntity) {
                //批量删除 审批项
                deleteApproves(batchDeleteApproveEntity.getApproves());
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETEAPPROVEWITHID");
        filter.addAction("UPDATESCHEDULE");
        filter.addAction("DELETEAPPROVES");
        // From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so only broadcasts
        // sent from within the app are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Application10.getAppContext().registerReceiver(notificationBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Application10.getAppContext().registerReceiver(notificationBroadCast, filter);
        }
    }

    /**
     * 批量删除 审批项
     *
     * @param batchDeleteApproveContentList
     */
    private void deleteApproves(List<BatchDeleteApproveContentEntity> batchDeleteApproveContentList) {
        // Refetches only when visible; otherwise refreshFlag makes onResume or changePageIsShow
        // run the refetch later.
        if (pageForeground) {
            //前台显示 直接 查询
            fetchApproveList();
        } else {
            refreshFlag = true;
        }
    }

    /**
     * @Description 根据条件获取佣金列表
     */
    private void fetchApproveList() {
        searchName = commissionExamineEt.getText().toString();
        // Resets the cursor so the response is treated as a fresh first page, not as load-more.
        page = 1;
        approveId = -1;
        requestCommissionExamine(approveId, DEL_FLAG, page, pageSize, null, searchName, mStep);
    }

    /**
     * @param toDoEntity
     * @return
     * @Description 从现有的list集合中找到 toDoEntity的位置
     */
    private Integer getToDoPositionFromList(CommissionListBean.DataBean.RecordsBean toDoEntity) {
        // Linear scan by approveId value; returns the first matching index, or null when there is
        // none.
        Integer approvedId = toDoEntity.getApproveId();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getApproveId().intValue() == approvedId.intValue()) {
                return i;
            }
        }
        return null;
    }

    //清除佣金 cache 数据 信息
    public void clearCommsionCacheListData() {
        // Clears recordsBeanList, which is a list separate from mList, the list the adapter shows.
        if (recordsBeanList != null && recordsBeanList.size() > 0) {
            recordsBeanList.clear();
        }
    }

    /**
     * Takes the hidden state, so false means shown; showing the page runs a pending refetch if
     * refreshFlag is still set.
     */
    public void changePageIsShow(boolean isHidden) {
        pageForeground = !isHidden;
        if (pageForeground) {
            if (refreshFlag)
                fetchApproveList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里进行恢复
        whether_quit = false;
        // pageForeground becomes true on resume only if the last visibility hint said the page is
        // visible.
        if (isVisibleToUser) {
            pageForeground = true;
        }
        // Runs a pending refetch on resume even if the page is not the visible one.
        if (refreshFlag) {
            fetchApproveList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //这里进行暂停操作
        pageForeground = false;
    }


    /**
     * @Description 根据搜索内容进行查询
     */
    private void queryObjectiveCampaignByName(String query) {
        //根据请求参数进行请求当前方法
        searchName = query;
        initSearch();
    }

    @Override
    public void initData() {
        // Uses the initial field values, page 1 and approveId -1, so the first request is an
        // unfiltered first page.
        requestCommissionExamine(approveId, DEL_FLAG, page, pageSize, null, searchName, mStep);
        initRecycleView();
    }


    private void initRecycleView() {
        //显示 Loading
        showLoadingDialog();

        if (commissionExamineSmart != null) {
            // Blocks touches on the list while a refresh or load is running, so taps cannot hit
            // rows while mList is being replaced.
            commissionExamineSmart.setDisableContentWhenRefresh(true);
            commissionExamineSmart.setDisableContentWhenLoading(true);
            //设置header  头部下拉刷新 高度与 底部加载加载高度
            commissionExamineSmart.setHeaderHeight(DensityUtil.px2dp(120));
            commissionExamineSmart.setFooterHeight(DensityUtil.px2dp(100));
            commissionExamineSmart.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    fetchApproveList();
                }
            });
            commissionExamineSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Nothing to page from on an empty list, so the footer is closed at once.
                    if (mList.size() == 0) {
                        commissionExamineSmart.finishLoadMore();
                        return;
                    }
                    // Cursor paging: with 20 items whose last approveId is 5031, the request is
                    // sent with approveId 5031 and page 1.
                    page = 1;
                    //以当前最后一条的 approveId 作为加载更多的起点
                    approveId = mList.get(mList.size() - 1).getApproveId();
                    requestCommissionExamine(approveId, DEL_FLAG, page, pageSize, null, searchName, mStep);
                }
            });
        }
    }


    @Override
    public CommissionModel getModel() {
        return new CommissionModel();
    }

    private void onSuccessData(List<CommissionListBean.DataBean.RecordsBean> commissionListBeanDataRecords) {
        // Null or empty records only matter for load-more, where loadMoreNoDataAfterDeal shows a
        // toast; the task is still submitted.
        if (commissionListBeanDataRecords == null) {
            loadMoreNoDataAfterDeal();
        } else if (commissionListBeanDataRecords.size() == 0) {
            loadMoreNoDataAfterDeal();
        }

        // approveId is passed so the task gets the same cursor value the request used.
        MsgArrivedExecutorUtils.submit(new CommsionDataTask(commissionListBeanDataRecords, mList, approveId));

    }

    private void loadMoreNoDataAfterDeal() {
        //说明是上拉加载此功能
        if (approveId != -1) {
            ToastUtil.show(getActivity(), "暂无更多数据...", 2);
        }
    }


    @Override
    public void onError(int whichApi, final Throwable error) {
        // Closes both spinners, because the error may come from either a refresh or a load-more.
        hideLoadingDialog();
        commissionExamineSmart.finishRefresh();
        commissionExamineSmart.finishLoadMore();
        //检查数据
        if (mList.size() > 0) {
            commissionExamineNodataLl.setVisibility(View.GONE);
        } else {
            commissionExamineNodataLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(int whichApi, final Object[] result) {
        switch (whichApi) {
            // Api 0 is the list request sent by requestCommissionExamine.
            case 0: {
                hideLoadingDialog();
                commissionExamineSmart.finishRefresh();
                commissionExamineSmart.finishLoadMore();
                //初次进入第一页后存储
                SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "tabcommsion_first", false);
                CommissionListBean commissionListBean = (CommissionListBean) result[0];
                if (commissionListBean.getCode() == 0) {
                    refreshFlag = false;
                    //加载更多 不处理 总计信息
                    CommissionListBean.DataBean data = commissionListBean.getData();
                    if (data != null) {
                        // Read from the field as it was when this response arrived; -1 marks a
                        // refresh, whose total drives the count view.
                        boolean notLoadMore = approveId == -1;
                        int total = data.getTotal();

                        setFilterCountView(notLoadMore, total);

                        List<CommissionListBean.DataBean.RecordsBean> commissionListBeanDataRecords = data.getRecords();
                        // 添加条件判断，如果是点击的非底部加载更多，应刷新角标，反之，不刷新
                        if (approveId == -1 && StringUtils.isEmpty(searchName) && StringUtils.isEmpty(mStep)) {
                            homeActivity.notifyUpdateTodoCount(total);
                            if (commissionListBeanDataRecords != null && commissionListBeanDataRecords.size() > 0) {
                                // Stores the approveId of the first returned record.
                                SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoId", commissionListBeanDataRecords.get(0).getApproveId());
                            }
                        }
                        onSuccessData(commissionListBeanDataRecords);
                    }
                } else if (commissionListBean.getCode() == 401) {
                    // A 401 code goes to initLogOut; -1 shows the server message; any other code
                    // is only logged.
                    initLogOut(whichApi);
                } else if (commissionListBean.getCode() == -1) {
                    ToastUtil.show(getActivity(), commissionListBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "获取待办事项列表接口,code=" + commissionListBean.getCode() + ",msg=" + commissionListBean.getMsg());
                }
            }
            break;
            // Api 1 is the single-item request sent by requestApprovedInterface.
            case 1: {
                CommissionApprovedSingleBean commissionApprovedSingleBean = (CommissionApprovedSingleBean) result[0];
                if (commissionApprovedSingleBean != null && commissionApprovedSingleBean.getCode() == 0) {
                    CommissionApprovedSingleBean.DataBean data = commissionApprovedSingleBean.getData();
                    if (data != null) {
                        data.getRecordsBean();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    //列表数据处理完成后 刷新列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void fromTaskNotifyEvent(CommsionListEventBus commsionListEventBus) {
        // Sticky, so an event posted before this fragment registered is still delivered when it
        // registers; the empty view is chosen from mList at that moment.
        if (mList.size() == 0) {
            commissionExamineNodataLl.setVisibility(View.VISIBLE);
        } else {
            commissionExamineNodataLl.setVisibility(View.GONE);
            // Collapses any expanded rows before the full redraw, since row positions may have
            // changed.
            adapter.setCloseAllExpand(true);
            adapter.notifyDataSetChanged();

        }
    }

    //退出 清空MQTT 存在的数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exitClearCommssionListEvent(ClearMqttListCacheEventBus clearMqttListCacheEventBus) {
        // Empties the shared list on this event; the guard skips the redraw when nothing is there.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * @param recordsBean
     * @Description 添加即时到达的 待办列表的 数据
     */
    private void addArrivedCommssionMsg(CommissionListBean.DataBean.RecordsBean recordsBean) {
        //添加集合
        if (recordsBean != null) {
            // Skips a pushed item whose approveId is already listed, so a repeated push does not
            // add a duplicate row.
            if (containsElement(recordsBean)) {
                return;
            }
            //approveIdSet 中已存在的审批单 不添加
            if (NormalConfig.approveIdSet.contains(String.valueOf(recordsBean.getApproveId()))) {
                return;
            }
            // New items go to the top, and the empty view is hidden because the list now has at
            // least one row.
            mList.add(0, recordsBean);
            commissionExamineNodataLl.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param recordsBean
     * @return
     * @Description 判断有没有包含 elment
     */
    private boolean containsElement(CommissionListBean.DataBean.RecordsBean recordsBean) {
        boolean isContain = false;

        //已存在相同的 审批单 进行过滤
        int size = mList.size();

        //    遍历集合 匹配 流程是否存在
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CommissionListBean.DataBean.RecordsBean mListRecordsBean = mList.get(i);
                // Null entries are skipped, and the method returns on the first approveId match.
                if (mListRecordsBean != null) {
                    if (mListRecordsBean.getApproveId().intValue() == recordsBean.getApproveId().intValue()) {
                        return true;
                    }
                }
            }

        }
        return isContain;
    }

    /**
     * @Description 适配器点击回调
     */
    @Override
    public void skipClick(int position) {
        // position comes from the adapter and indexes the same mList; a null record is ignored.
        CommissionListBean.DataBean.RecordsBean recordsBean = mList.get(position);

        if (recordsBean == null) {
            return;
        }

        // delFlag 0 is the value passed to JumpCommissionDetailManager for this list.
        int delFlag = 0;
        JumpCommissionDetailManager.clickCommissionItemJump(getActivity(), recordsBean, delFlag);
    }

    @OnClick({R.id.commission_examine_iv, R.id.commissionfilter_ly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commission_examine_iv:
                // Ignores repeat taps within the window Util.isFastClick checks for this view id.
                if (Util.isFastClick(view.getId())) {
                    return;
                }
                initSearch();
                break;
            case R.id.commissionfilter_ly: {
                // Performs the same reset as the clear button's touch listener, then refreshes
                // without a filter.
                mStep = "";
                commissionTypeNames = "";
                commissionTypesTv.setText("");
                commssionFilterSelect.setVisibility(View.GONE);
                commissionFilterDataLy.setVisibility(View.GONE);
                if (commissionTypeStatusHelper != null) {
                    commissionTypeStatusHelper.clearSelectLinkedHashMapCache();
                }
                searchName = "";
                commissionExamineEt.setText("");
                if (commissionExamineSmart != null) {
                    commissionExamineSmart.autoRefresh();
                }
            }
            break;
            default:
                break;
        }


    }

    //搜索
    private void initSearch() {
        // autoRefresh leads to fetchApproveList, which re-reads the EditText, so the text saved
        // here is replaced by the same value.
        searchName = commissionExamineEt.getText().toString();
        if (commissionExamineSmart != null) {
            commissionExamineSmart.autoRefresh();
        }
    }


    @Override
    public void onDestroy() {
        // Drops queued debounced searches before the fragment goes away, then unregisters the
        // app-wide receiver and EventBus.
        mHandler.removeCallbacksAndMessages(null);
        if (notificationBroadCast != null) {
            Application10.getAppContext().unregisterReceiver(notificationBroadCast);
            notificationBroadCast = null;
        }
        //注销EventBus
        EventBusManager.unregister(this);

        super.onDestroy();
    }


    /**
     * @param position
     * @Description 刷新当前点击的 item 待办集合
     */
    private void notifyToRefreshCommsionList(int position) {
        // 添加边界判断，越界时不处理
        try {
            if (adapter != null) {
                if (mList != null && mList.size() > 0) {
                    // A position past the end is ignored, which covers a stale index from a
                    // broadcast after the list has shrunk.
                    if (position > mList.size() - 1) {
                        return;
                    } else {
                        mList.remove(position);
                        // notifyItemRemoved animates the removal, and the range change rebinds the
                        // remaining rows so their positions stay correct.
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(0, mList.size());
                        // Shows the empty view once the last row has been removed.
                        checkCommissionListSize(mList.size());
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * @param approveID
     * @param source
     * @Description 获取详情接口
     */
    private void requestApprovedInterface(int approveID, String source) {
        // Api index 1 routes the response to case 1 of onResponse.
        mPresenter.getData(1, approveID, source);
    }

    private void checkCommissionListSize(int currentSize) {
        if (currentSize == 0) {
            commissionExamineNodataLl.setVisibility(View.VISIBLE);
        } else {
            commissionExamineNodataLl.setVisibility(View.GONE);
        }
    }


    //只关注了筛选步骤
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the startActivityForResult call in commissionFilterMenuClick.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned steps and type names replace the current filter; the next request
                // sends mStep as the step parameter.
                mStep = data.getStringExtra("steps");
                commissionTypeNames = data.getStringExtra("typeNames");
                boolean reset = data.getBooleanExtra("reset", false);
                // A reset result hides the selection icon and the label; otherwise the icon shows
                // only when a step filter is set.
                if (reset) {
                    commssionFilterSelect.setVisibility(View.GONE);
                    commissionTypesTv.setText("");
                } else {
                    if (StringUtils.isNotEmpty(mStep)) {
                        commssionFilterSelect.setVisibility(View.VISIBLE);
                    } else {
                        commssionFilterSelect.setVisibility(View.GONE);
                    }
                }
                if (commissionExamineSmart != null) {
                    // Refetches from the first page with the new filter.
                    commissionExamineSmart.autoRefresh();
                }
            }
        }
    }


    /**
     * @param approveId
     * @param approveStatus
     * @param pageNum
     * @param pageSize
     * @param updateTime
     * @param param
     * @param step
     * @Description 查询佣金通用接口函数
     */
    private void requestCommissionExamine(int approveId, int approveStatus, int pageNum, int pageSize, Long updateTime, String param, String step) {
        // Api index 0 routes the response to case 0 of onResponse; the arguments are passed
        // through in the same order.
        mPresenter.getData(0, approveId, approveStatus, pageNum, pageSize, updateTime, param, step);
    }


    /**
     * @param todoCount
     * @Description 更新 待办数量
     */
    private void updateToDoSizeFromMqtt(int todoCount) {
        if (homeActivity != null) {
            homeActivity.notifyUpdateTodoCount(todoCount);
            SharedPrefrenceUtils.saveInt(Application10.getAppContext(), "toDoSize", todoCount);
        }
    }


    //非加载更多时 更新筛选统计信息
    private void setFilterCountView(boolean initFirst, int countTotal) {
        // Load-more responses leave the count view and the layout as they are.
        if (!initFirst) {
            return;
        }
        if (StringUtils.isNotEmpty(searchName) || StringUtils.isNotEmpty(mStep)) {
            //搜索的 item 赋值操作
            commissionTypesTv.setText(commissionTypeNames);
            String totalCountString = "共 " + countTotal + " 条";
            SpannableString spannableString = new SpannableString(totalCountString);
            // Colours only the number. For "共 12 条", indexOf("共 ") is 0, so the span starts at 1,
            // and lastIndexOf(" 条") is 4, so it covers " 12".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0845C3")), totalCountString.indexOf("共 ") + 1, totalCountString.lastIndexOf(" 条"), 0);
            totalCount.setText(spannableString);
            if (StringUtils.isEmpty(mStep)) {
                commssionFilterSelect.setVisibility(View.GONE);
            } else {
                commssionFilterSelect.setVisibility(View.VISIBLE);
            }
            commissionFilterDataLy.setVisibility(View.VISIBLE);
            //布局变化
            int leftMaergin = DeviceUtils.dipToPX(Application10.getAppContext(), 20f);
            int topMargin = 0;
            Util.setMargins(commissionFilterDataLy, leftMaergin, topMargin, 0, 0);

            Util.setMargins(commissionExamineRv, 0, 0, 0, 0);
        } else {
            commssionFilterSelect.setVisibility(View.GONE);
            commissionFilterDataLy.setVisibility(View.GONE);

            // Without a filter, the summary row is hidden and the list gets a 9 dp top margin
            // instead.
            int leftMaergin = DeviceUtils.dipToPX(Application10.getAppContext(), 20f);
            int topMargin = DeviceUtils.dipToPX(Application10.getAppContext(), 6f);
            int listTopMargin = DeviceUtils.dipToPX(Application10.getAppContext(), 9f);
            Util.setMargins(commissionFilterDataLy, leftMaergin, topMargin, 0, 0);

            Util.setMargins(commissionExamineRv, 0, listTopMargin, 0, 0);

        }
        // Each fresh result starts scrolled to the first row.
        topLayoutManager.scrollToPositionWithOffset(0, 0);


    }

    //初始化  是否展示在前面
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The visibility hint also sets pageForeground directly, so a broadcast that arrives
        // before onResume already sees the right state.
        pageForeground = isVisibleToUser;
    }

    /**
     * @Description 右侧筛选 佣金筛选 Menu 菜单
     */
    private View.OnClickListener commissionFilterMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //打开筛选类型页面
            Intent intent = new Intent(getActivity(), CommissionExamineTypeActivity.class);
            // Sends the current selection to the filter screen, which returns it in
            // onActivityResult under the same keys.
            intent.putExtra("steps", mStep);
            intent.putExtra("typeNames", commissionTypeNames);
            // If the filter activity is already in the task, it is brought forward instead of a
            // new one being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 9);
        }
    };

    /**
     * Separate from mList; among the methods shown, only clearCommsionCacheListData touches it.
     */
    public List<CommissionListBean.DataBean.RecordsBean> recordsBeanList = new ArrayList<>();
}
