/*
 * Lets the user pick to-do steps grouped under main types, then hands the picked steps and names
 * back to the calling page as the activity result. Main types arrive through api 2 into the left
 * RecyclerView. Selecting one loads its children either through api 3 (keyed by the type's source)
 * or from a child list cached on the main-type bean, and shows them as a two-column multi-select
 * FlowTagLayout. Picks are stored per type in the CommissionTypeStatusHelper singleton, reapplied
 * to freshly shown children, and flattened into joined strings on confirm or back. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, adjusts counts as to-dos are
 * added or deleted.
 */
package com.galdarix.hfapp.activity.commission;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.galdarix.hfapp.adapter.commission.CommissionMainTypeRlvAdapter;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveContentEntity;
import com.galdarix.hfapp.bean.commission.BatchDeleteApproveEntity;
import com.galdarix.hfapp.bean.commission.CommissionChildrenTypeBean;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.commission.CommissionMainTypeBean;
import com.galdarix.hfapp.hfbroadcastreceiver.ReceiveTodoPostNotificationBroadCast;
import com.galdarix.hfapp.hfbroadcastreceiver.TodoBroadCastCallback;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.CommissionModel;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.galdarix.hfapp.widget.flowtag.FlowTagLayout;
import com.galdarix.hfapp.widget.flowtag.adapter.BaseFlowAdapter;
import com.galdarix.hfapp.widget.flowtag.adapter.BaseTagHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implements the left adapter's listener, so a tapped main-type row arrives in skipClick.
 */
public class CommissionExamineTypeActivity extends BaseMvpActivity<CommissionModel> implements CommissionMainTypeRlvAdapter.CommissionMainTypeListener {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.maintype_recycler)
    RecyclerView mainTypeRecycler;
    @BindView(R.id.childrentypelist)
    FlowTagLayout rightFlowTagLayout;

    @BindView(R.id.childlist_reset)
    TextView childListReset;
    @BindView(R.id.childlist_confirm)
    TextView childListConfirm;
    @BindView(R.id.maindatatype_ll)
    LinearLayout mainDataTypeLl;
    @BindView(R.id.maintype_nodata_ll)
    LinearLayout mainTypeNoDataLl;

    /**
     * The same list instance is given to the left adapter in initView, so it is refilled in place
     * with clear and addAll rather than replaced; each bean also caches its own child list once
     * loaded.
     */
    private List<CommissionMainTypeBean.DataBean> leftBookmarkTabList = new ArrayList<>();//用于存放书签数据及其右侧数据集合

    /**
     * Index of the selected main type; refreshRightCommissionContentList resets it to 0 when the
     * reloaded list is too short for it.
     */
    private int checkPos = 0;
    /**
     * Bean at checkPos; setChildTypeDatas only renders when it is non-null, and its type decides
     * which picks are stored and replayed.
     */
    private CommissionMainTypeBean.DataBean curClickDataBean;
    private CommissionTypeStatusHelper commissionTypeStatusHelper;

    private ReceiveTodoPostNotificationBroadCast receiveTodoPostNotificationBroadCast;
    /**
     * Set by the reset button. While it is true, submitStepResult returns empty strings, and the
     * next replay pass that finds no stored picks unchecks every child. A new tag pick, that
     * replay pass, or onDestroy clears it.
     */
    private boolean isResetFilter = false;
    private CommissionMainTypeRlvAdapter typeRlvAdapter;
    /**
     * Source of the main type whose children were last requested through api 3.
     */
    private String source = null;

    /**
     * Start with the caller's extras; submitStepResult reassigns both on every path before they
     * are returned.
     */
    private String mSteps = "";
    private String commissionTypeNames = "";

    @Override
    public void initView() {
        commonalityTitleTitleTv.setText("待办类型");

        Intent intent = getIntent();
        mSteps = intent.getStringExtra("steps");
        commissionTypeNames = intent.getStringExtra("typeNames");
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mainTypeRecycler.setLayoutManager(manager);
        // The adapter shares leftBookmarkTabList, so later edits to that list only need a notify
        // call.
        typeRlvAdapter = new CommissionMainTypeRlvAdapter(this, leftBookmarkTabList);
        mainTypeRecycler.setAdapter(typeRlvAdapter);
        typeRlvAdapter.setCommissionExamineListener(this);


        // Several tags can be checked at once, laid out in two columns.
        rightFlowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        rightFlowTagLayout.setTagShowMode(FlowTagLayout.FLOW_TAG_SHOW_SPAN);
        rightFlowTagLayout.setSpanCount(2);

        // The helper is a process-wide singleton, so stored picks outlive this screen until reset
        // clears them.
        commissionTypeStatusHelper = CommissionTypeStatusHelper.getInstance();

        // Registered on every initView and paired with the unregister in onDestroy.
        registerTodoBroadCast();
    }

    private void registerTodoBroadCast() {
        // Turns the three broadcast callbacks into count updates or a full reload of main types.
        receiveTodoPostNotificationBroadCast = new ReceiveTodoPostNotificationBroadCast(new TodoBroadCastCallback() {
            @Override
            public void receiveDeleteToDo(CommissionListBean.DataBean.RecordsBean toDoEntity) {
                Integer type = toDoEntity.getType();
                Integer step = toDoEntity.getStep();
                // Both values are unboxed during the decrement, so it is skipped when either is
                // missing.
                if (type != null && step != null) {
                    commissionMainAndChildCountDecrement(type, step);
                }
            }

            @Override
            public void receiveAddToDo(CommissionListBean.DataBean.RecordsBean toDoEntity) {
                eventBusReceiveMqttMsg(toDoEntity);
            }

            @Override
            public void receiveBatchDeleteToDo(BatchDeleteApproveEntity batchDeleteApproveEntity) {
                deleteApproves(batchDeleteApproveEntity.getApproves());
            }
        });
        // Only these three actions are delivered to the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETEAPPROVEWITHID");
        intentFilter.addAction("UPDATESCHEDULE");
        intentFilter.addAction("DELETEAPPROVES");
        registerReceiver(receiveTodoPostNotificationBroadCast, intentFilter);
    }

    private void deleteApproves(List<BatchDeleteApproveContentEntity> approves) {
        // Reloads main types from the server; the case 2 response refills the left list and
        // re-renders the children for checkPos.
        mPresenter.getData(2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commissiontype;
    }

    @Override
    public void initData() {
        setWatermark();
        // Only api 2 starts here; api 3 follows from refreshRightCommissionContentList once main
        // types exist.
        mPresenter.getData(2);
    }

    private void setWatermark() {//添加水印
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // The watermark text is the employee name followed by the employee number.
        WaterMarkUtil.showWatermarkView(this, userInfo.getEmployeeName() + "  工号" + userInfo.getGroupEmployeeNo(), false);
    }

    @Override
    public CommissionModel getModel() {
        return new CommissionModel();
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // Only dismisses the loading dialog; no message is shown and nothing is retried.
        hideLoadingDialog();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // Both cases use the same response codes: 0 renders, 401 logs out, -1 shows the server
        // message, and any other code is only logged.
        switch (whichApi) {
            case 2://书签数据请求并渲染
                CommissionMainTypeBean commissionMainTypeBean = (CommissionMainTypeBean) t[0];
                Integer code = commissionMainTypeBean.getCode();
                if (code == 0) {
                    List<CommissionMainTypeBean.DataBean> bookmarkTabListFromNetWorkRequest = commissionMainTypeBean.getData();
                    refreshLeftBookmarkTabList(bookmarkTabListFromNetWorkRequest);
                } else if (code == 401) {//用户token失效，重新登录
                    initLogOut(whichApi);
                } else if (code == -1) {
                    ToastUtil.show(this, commissionMainTypeBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "获取待办一级分类列表数据接口,code=" + code + ",msg=" + commissionMainTypeBean.getMsg());
                }
                break;
            case 3://待办二级分类列表数据请求并渲染
                // The dialog was shown just before the api 3 request, so it is dismissed here
                // whatever the code is.
                hideLoadingDialog();
                CommissionChildrenTypeBean commissionChildrenTypeBean = (CommissionChildrenTypeBean) t[0];
                code = commissionChildrenTypeBean.getCode();
                if (code == 0) {
                    List<CommissionChildrenTypeBean.DataBean> childrenTypeBeanData = commissionChildrenTypeBean.getData();
                    setChildTypeDatas(childrenTypeBeanData);
                } else if (code == 401) {//用户token失效，重新登录
                    initLogOut(whichApi);
                } else if (code == -1) {
                    ToastUtil.show(this, commissionChildrenTypeBean.getMsg(), 2);
                } else {
                    Log.e("ErrorCodeInfo", "获取待办二级分类列表数据接口,code=" + code + ",msg=" + commissionChildrenTypeBean.getMsg());
                }
                break;
        }
    }

    /**
     * Replay marks checked states on the incoming list itself, and that list is cached on the
     * current bean so later visits to this type skip api 3.
     */
    private void setChildTypeDatas(List<CommissionChildrenTypeBean.DataBean> childrenTypeBeanData) {
        if (curClickDataBean != null && childrenTypeBeanData != null && childrenTypeBeanData.size() > 0) {
            final Integer curClickDataBeanType = curClickDataBean.getType();
            List<CommissionChildrenTypeBean.DataBean> rightCommissionContentList = replaySelectedCommissionContent(curClickDataBeanType, childrenTypeBeanData);
            if (rightCommissionContentList.size() > 0) {
                curClickDataBean.setLocalStoreRightCommissionContentList(rightCommissionContentList);//记住某个事情某一次的子类数据(回显过勾选状态了)
            } else {
                curClickDataBean.setLocalStoreRightCommissionContentList(childrenTypeBeanData);//记住某个事情某一次的子类数据(回显过勾选状态了)
            }
            // Each tag shows the name (empty when blank), the count, and a selected background
            // taken from the bean's checked flag.
            final BaseFlowAdapter<CommissionChildrenTypeBean.DataBean, BaseTagHolder> flowAdapter = new BaseFlowAdapter<CommissionChildrenTypeBean.DataBean, BaseTagHolder>(R.layout.commissionitem_filter_tag, curClickDataBean.getLocalStoreRightCommissionContentList()) {
                @Override
                protected void convert(BaseTagHolder helper, CommissionChildrenTypeBean.DataBean dataBeanItemBean) {
                    String toDoName = dataBeanItemBean.getToDoName();
                    Integer toDoCount = dataBeanItemBean.getToDoCount();
                    if (StringUtils.isNotEmpty(toDoName)) {
                        helper.setText(R.id.todoname_tv, toDoName);
                    } else {
                        helper.setText(R.id.todoname_tv, "");
                    }
                    helper.setText(R.id.todocount_tv, toDoCount + "");
                    helper.getView(R.id.rightCommissionCountLy).setSelected(dataBeanItemBean.isChecked());
                }
            };
            rightFlowTagLayout.setAdapter(flowAdapter);
            // Fires whenever the tag selection changes and stores the new picks for the current
            // type.
            rightFlowTagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener<CommissionChildrenTypeBean.DataBean>() {
                @Override
                public void onItemSelect(FlowTagLayout parent, Set<CommissionChildrenTypeBean.DataBean> selectedList) {
                    // The body uses streams, so on devices below API 24 picks are not recorded in
                    // the helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Any new pick ends the pending reset and the adapter's reset display state.
                        isResetFilter = false;
                        typeRlvAdapter.setResetFilter(false);
                        // Keeps only the beans whose type equals the current type. For example,
                        // with current type 3 and a selection of {type 3 step 10, type 5 step 2},
                        // only the step 10 bean is stored under key 3.
                        List<CommissionChildrenTypeBean.DataBean> selectedOfType = selectedList.stream().filter(bean -> bean.getType().equals(curClickDataBeanType)).collect(Collectors.toList());//筛选当前分类下已选中的
                        Log.e("onItemSelect", "" + selectedOfType.size());
                        commissionTypeStatusHelper.selectCommissionContent(curClickDataBeanType, selectedOfType);
                        updateRightCommissionSelectCount(curClickDataBeanType);//刷新左侧已选数量
                    }
                }
            });
            // Refreshes the left count badges after every render, even when nothing has been
            // picked.
            updateRightCommissionSelectCount(curClickDataBeanType);
        }
    }

    /**
     * Returns the list it was given in every branch, with checked flags changed in place. If the
     * helper holds picks for this type, each server bean copies the checked flag of the stored
     * bean with equal type and step. Otherwise, while a reset is pending, every bean is unchecked
     * once.
     */
    private List<CommissionChildrenTypeBean.DataBean> replaySelectedCommissionContent(int curClickDataBeanType, List<CommissionChildrenTypeBean.DataBean> childrenTypeBeanData) {//回显操作
        LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> commissionContentListByTypeMap = commissionTypeStatusHelper.getCommissionContentListByTypeMap();
        if (commissionContentListByTypeMap != null && commissionContentListByTypeMap.size() > 0) {
            if (commissionContentListByTypeMap.containsKey(curClickDataBeanType)) {//如果Map包含刚刚点击的条目对应的Type
                List<CommissionChildrenTypeBean.DataBean> curSelectDatas = commissionContentListByTypeMap.get(curClickDataBeanType);//检查是否存在本地选中状态的数据
                if (curSelectDatas != null && curSelectDatas.size() > 0) {
                    int childBeanSize = childrenTypeBeanData.size();
                    Integer dTypeFromServer = null;
                    Integer dStepFromServer = null;
                    Integer dTypeFromCache = null;
                    Integer dStepFromCache = null;
                    for (int i = 0; i < childBeanSize; i++) {
                        CommissionChildrenTypeBean.DataBean dataBeanFromServer = childrenTypeBeanData.get(i);
                        //找出相同的type和step
                        if (dataBeanFromServer != null) {
                            dTypeFromServer = dataBeanFromServer.getType();
                            dStepFromServer = dataBeanFromServer.getStep();
                            for (CommissionChildrenTypeBean.DataBean dataBeanFromCache : curSelectDatas) {
                                if (dataBeanFromCache != null) {
                                    dTypeFromCache = dataBeanFromCache.getType();
                                    dStepFromCache = dataBeanFromCache.getStep();
                                    // A server bean matches only if both type and step are equal.
                                    // A server bean with no stored match keeps the checked value
                                    // it arrived with, for example type 3 step 11 when only step
                                    // 10 was stored.
                                    if (dTypeFromServer.equals(dTypeFromCache) && dStepFromServer.equals(dStepFromCache)) {
                                        boolean checked = dataBeanFromCache.isChecked();
                                        dataBeanFromServer.setChecked(checked);
                                        childrenTypeBeanData.set(i, dataBeanFromServer);
                                    }
                                }
                            }
                        }
                    }
                    return childrenTypeBeanData;
                } else {
                    return childrenTypeBeanData;
                }
            } else {
                // The flag is cleared after this pass, so only the first child list rendered after
                // a reset is force-unchecked.
                if (isResetFilter) {
                    for (int j = 0; j < childrenTypeBeanData.size(); j++) {
                        CommissionChildrenTypeBean.DataBean dataBeanFromServer = childrenTypeBeanData.get(j);
                        dataBeanFromServer.setChecked(false);
                    }
                    isResetFilter = false;
                }
                return childrenTypeBeanData;
            }

        } else {
            // Reached when the helper map is empty, which is the state right after a reset clears
            // it.
            if (isResetFilter) {
                int childBeanSize = childrenTypeBeanData.size();
                for (int i = 0; i < childBeanSize; i++) {
                    CommissionChildrenTypeBean.DataBean dataBeanFromServer = childrenTypeBeanData.get(i);
                    if (dataBeanFromServer != null) {
                        dataBeanFromServer.setChecked(false);
                    }
                }
                isResetFilter = false;
            }
            return childrenTypeBeanData;
        }
    }

    /**
     * Gives the adapter the current type plus the whole selection map so the left rows can show
     * selected counts.
     */
    private void updateRightCommissionSelectCount(Integer curClickDataBeanType) {
        LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> commissionContentListByTypeMap = commissionTypeStatusHelper.getCommissionContentListByTypeMap();
        typeRlvAdapter.setSelectMapResult(curClickDataBeanType, commissionContentListByTypeMap);
    }

    /**
     * A null or empty response only switches to the no-data layout and leaves the old list
     * contents in place.
     */
    private void refreshLeftBookmarkTabList(List<CommissionMainTypeBean.DataBean> bookmarkTabListFromNetWorkRequest) {
        if (bookmarkTabListFromNetWorkRequest != null && bookmarkTabListFromNetWorkRequest.size() > 0) {
            mainDataTypeLl.setVisibility(View.VISIBLE);
            mainTypeNoDataLl.setVisibility(View.GONE);
            if (leftBookmarkTabList != null) {
                if (leftBookmarkTabList.size() > 0) {
                    leftBookmarkTabList.clear();
                }
                leftBookmarkTabList.addAll(bookmarkTabListFromNetWorkRequest);
                refreshRightCommissionContentList();
            }
        } else {
            mainDataTypeLl.setVisibility(View.GONE);
            mainTypeNoDataLl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新右侧侧滑列表数据
     */
    private void refreshRightCommissionContentList() {
        // If the left list is empty, the get below throws IndexOutOfBoundsException and this catch
        // absorbs it, so nothing is rendered.
        try {
            if (checkPos > leftBookmarkTabList.size() - 1) {
                checkPos = 0;
            }
            curClickDataBean = leftBookmarkTabList.get(checkPos);
            if (curClickDataBean != null) {
                clickToLocalStoreBookMarkList(curClickDataBean);

                List<CommissionChildrenTypeBean.DataBean> localStoreRightCommissionContentList = curClickDataBean.getLocalStoreRightCommissionContentList();//对应某个事情的右侧子数据集合
                // Api 3 is requested only when this type has no cached children; cached lists are
                // also updated in place by the broadcast counters.
                if (localStoreRightCommissionContentList == null || localStoreRightCommissionContentList.size() <= 0) {//不存在，则重新请求
                    showLoadingDialog();
                    source = curClickDataBean.getSource();
                    mPresenter.getData(3, source);
                } else {
                    setChildTypeDatas(localStoreRightCommissionContentList);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Records the clicked bean in the helper, moves the adapter highlight to checkPos, and rebinds
     * every row.
     */
    public void clickToLocalStoreBookMarkList(CommissionMainTypeBean.DataBean checkBookMarkBean) {
        commissionTypeStatusHelper.clickUpdateLocalStoreBookMarkList(checkBookMarkBean);
        typeRlvAdapter.setSelectPos(checkPos);
        typeRlvAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.childlist_reset, R.id.childlist_confirm, R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Reset clears the tags and stored picks but does not close the screen; the caller
            // sees reset=true only after confirm or back.
            case R.id.childlist_reset:
                rightFlowTagLayout.clearAllOption();
                isResetFilter = true;
                //手动操作重置的缘故，已勾选的信息还能获取到，这就出现了删除重置的步骤实际上还是已勾选的步骤
                mSteps = "";
                commissionTypeNames = "";
                typeRlvAdapter.setResetFilter(true);
                commissionTypeStatusHelper.clearSelectLinkedHashMapCache();
                break;
            // Confirm and the title back button share one path: build the result, set it, and
            // finish.
            case R.id.childlist_confirm:
            case R.id.commonality_title_back_ll:
                returnsDataToCommissionListPage();
                break;
        }
    }

    private void returnsDataToCommissionListPage() {
        LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> commissionContentListByTypeMap = commissionTypeStatusHelper.getCommissionContentListByTypeMap();
        submitStepResult(commissionContentListByTypeMap);//把所选步骤返回给待办列表页
    }

    /**
     * Walks the stored lists in the map's insertion order and skips null beans. For example, {3:
     * [step 10 "A", step 11 "B"], 5: [step 2 "C"]} gives steps "10,11,2" and names "A、B、C".
     */
    private void submitStepResult(LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> selectResult) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder typeNames = new StringBuilder();
        if (selectResult != null && selectResult.size() > 0) {
            Collection<List<CommissionChildrenTypeBean.DataBean>> values = selectResult.values();
            for (List<CommissionChildrenTypeBean.DataBean> children : values) {
                for (CommissionChildrenTypeBean.DataBean dataBean : children) {
                    if (dataBean != null) {
                        stringBuilder.append(dataBean.getStep());
                        stringBuilder.append(",");
                        typeNames.append(dataBean.getToDoName());
                        typeNames.append("、");
                    }
                }
            }
            // Removes only the trailing separator; an empty builder gives an empty string.
            mSteps = stringBuilder.length() > 0 ? stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString() : "";
            commissionTypeNames = typeNames.length() > 0 ? typeNames.deleteCharAt(typeNames.lastIndexOf("、")).toString() : "";
        } else {
            mSteps = "";
            commissionTypeNames = "";
        }

        // A reset that no later pick has cancelled overrides whatever was built above with empty
        // values.
        if (isResetFilter) {
            mSteps = "";
            source = "";
            commissionTypeNames = "";
        }
        // Reuses the launching intent as the result, with extras "steps", "reset" and "typeNames".
        Intent intent = getIntent();
        intent.putExtra("steps", mSteps);
        intent.putExtra("reset", isResetFilter);
        intent.putExtra("typeNames", commissionTypeNames);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set and the activity finished before the default back handling runs.
        returnsDataToCommissionListPage();
        super.onBackPressed();
    }

    @Override
    public void skipClick(int position) {
        // Stores the tapped row first, because refreshRightCommissionContentList reads checkPos.
        this.checkPos = position;
        refreshRightCommissionContentList();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset keep the receiver from being unregistered twice.
        if (receiveTodoPostNotificationBroadCast != null) {
            unregisterReceiver(receiveTodoPostNotificationBroadCast);
            receiveTodoPostNotificationBroadCast = null;
        }
        EventBusManager.unregister(this);
        isResetFilter = false;
        // Clears the adapter's reset display state, which can outlive this activity.
        typeRlvAdapter.setResetFilter(false);//为了条目列表项中的状态信息
        commissionTypeNames = "";
        mSteps = "";
        source = "";
        super.onDestroy();
    }

    /**
     * 接收新增待办的推送消息，更新对应分类的计数
     *
     * @param toDoEntity 新增的待办
     */
    public void eventBusReceiveMqttMsg(CommissionListBean.DataBean.RecordsBean toDoEntity) {
        // Adds one to the matching main type's count and, if its children are cached, to the child
        // with the same step, then re-renders. It returns after the first child match. If no child
        // step matches, the loop continues to later main types.
        Integer type = toDoEntity.getType();
        Integer step = toDoEntity.getStep();
        if (type == null || step == null) {
            return;
        }
        for (int i = 0; i < leftBookmarkTabList.size(); i++) {
            CommissionMainTypeBean.DataBean leftBookmarkTabItem = leftBookmarkTabList.get(i);
            Integer itemMainBookmarkType = leftBookmarkTabItem.getType();
            // Compares by intValue, so boxed values that are equal but distinct objects still
            // match.
            if (type.intValue() == itemMainBookmarkType.intValue()) {//找到需要更新的书签数据项
                int newToDoSourceCount = leftBookmarkTabItem.getToDoSourceCount() + 1;//为了保存计数+1后的结果
                leftBookmarkTabItem.setToDoSourceCount(newToDoSourceCount);//更新条目的计数后的结果，保存在bean中
                List<CommissionChildrenTypeBean.DataBean> localStoreRightCommissionContentList = leftBookmarkTabItem.getLocalStoreRightCommissionContentList();
                // With no cached children only the left row needs redrawing; api 3 will bring
                // fresh counts later.
                if (localStoreRightCommissionContentList == null) {//右侧数据尚未缓存，只刷新左侧列表
                    typeRlvAdapter.notifyDataSetChanged();
                    return;
                }
                for (int j = 0; j < localStoreRightCommissionContentList.size(); j++) {
                    CommissionChildrenTypeBean.DataBean dataBean = localStoreRightCommissionContentList.get(j);
                    Integer itemChildBookmarkStep = dataBean.getStep();
                    if (step.intValue() == itemChildBookmarkStep.intValue()) {
                        int newToDoSourceCountInChild = dataBean.getToDoCount() + 1;//为了保存计数+1后的结果
                        dataBean.setToDoCount(newToDoSourceCountInChild);//更新条目的计数后的结果，保存在bean中
                        localStoreRightCommissionContentList.set(j, dataBean);
                        leftBookmarkTabItem.setLocalStoreRightCommissionContentList(localStoreRightCommissionContentList);
                        leftBookmarkTabList.set(i, leftBookmarkTabItem);
                        // Re-renders the children of checkPos's type and rebinds the left list
                        // through clickToLocalStoreBookMarkList, so the new count appears on both
                        // sides.
                        refreshRightCommissionContentList();//更新完需要刷新右侧数据列表
                        return;
                    }
                }
            }
        }
    }

    /**
     * 收到删除待办的通知时，更新界面上的计数
     *
     * @param commissionTypeBeanType           用于和本地左侧边栏集合里的每个Type进行匹配的key
     * @param commissionTypeBeanContentStepNum 用于和本地右侧格子集合里的每个Step进行匹配的key
     */
    private void commissionMainAndChildCountDecrement(Integer commissionTypeBeanType, Integer commissionTypeBeanContentStepNum) {
        // Mirrors the add handler with minus one, but counts never drop below zero and null counts
        // are left unchanged. For example, a count of 1 becomes 0, while a count of 0 stays 0.
        for (int i = 0; i < leftBookmarkTabList.size(); i++) {
            CommissionMainTypeBean.DataBean leftBookmarkTabItem = leftBookmarkTabList.get(i);
            Integer itemMainBookmarkType = leftBookmarkTabItem.getType();
            if (commissionTypeBeanType.intValue() == itemMainBookmarkType.intValue()) {//找到需要更新的书签数据项
                Integer toDoSourceCount = leftBookmarkTabItem.getToDoSourceCount();
                if (toDoSourceCount != null && toDoSourceCount > 0) {
                    int newToDoSourceCount = toDoSourceCount - 1;//为了保存计数-1后的结果
                    leftBookmarkTabItem.setToDoSourceCount(newToDoSourceCount);//更新条目的计数后的结果，保存在bean中
                }
                List<CommissionChildrenTypeBean.DataBean> localStoreRightCommissionContentList = leftBookmarkTabItem.getLocalStoreRightCommissionContentList();
                if (localStoreRightCommissionContentList == null) {//右侧数据尚未缓存，只刷新左侧列表
                    typeRlvAdapter.notifyDataSetChanged();
                    return;
                }
                for (int j = 0; j < localStoreRightCommissionContentList.size(); j++) {
                    CommissionChildrenTypeBean.DataBean rightCommissionContentItem = localStoreRightCommissionContentList.get(j);
                    Integer itemChildBookmarkStep = rightCommissionContentItem.getStep();
                    if (commissionTypeBeanContentStepNum.intValue() == itemChildBookmarkStep.intValue()) {
                        Integer toDoCount = rightCommissionContentItem.getToDoCount();
                        if (toDoCount != null && toDoCount > 0) {
                            int newToDoSourceCountInChild = toDoCount - 1;//为了保存计数-1后的结果
                            rightCommissionContentItem.setToDoCount(newToDoSourceCountInChild);//更新条目的计数后的结果，保存在bean中
                        }
                        // Writes the same objects back, then re-renders the selected type and
                        // rebinds the left list.
                        localStoreRightCommissionContentList.set(j, rightCommissionContentItem);
                        leftBookmarkTabItem.setLocalStoreRightCommissionContentList(localStoreRightCommissionContentList);
                        leftBookmarkTabList.set(i, leftBookmarkTabItem);
                        refreshRightCommissionContentList();
                        return;
                    }
                }
            }
        }
    }

}
