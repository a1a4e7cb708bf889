/*
 * Shows the user's messages as a paged list with swipe-to-delete, an edit mode for selecting many
 * messages to mark read or delete, a type filter popup, and pull-to-refresh and load-more. The
 * activity holds only view state and delegates list data and server calls to
 * HaierInformationPresenter. The presenter reports back through the HaierInformationView methods,
 * which notify the adapter, toggle the empty view and end the refresh animations. New and read
 * messages also arrive through a broadcast receiver and EventBus events and are forwarded to the
 * presenter. initView and initData dereference the presenter field, which only getPresenter
 * assigns, so getPresenter has to run first.
 */
package com.galdarix.hfapp.activity.information;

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
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.Frame.CommonPresenter;
import com.galdarix.hfapp.adapter.information.HaierInformationListAdapter;
import com.galdarix.hfapp.adapter.information.InformationItemClickedListener;
import com.galdarix.hfapp.bean.abouteventbus.UpdateInformationListFromPushInformationDetail;
import com.galdarix.hfapp.bean.abouteventbus.UpdateUnReadBadgeEventMsg;
import com.galdarix.hfapp.bean.home.InformationUnReadListEventBus;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;
import com.galdarix.hfapp.fragment.FilterCondition;
import com.galdarix.hfapp.fragment.HaierInformationPresenter;
import com.galdarix.hfapp.fragment.HaierInformationView;
import com.galdarix.hfapp.fragment.LocalStoreUtil;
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

public class InformationActivity extends BaseMvpActivity<HaierInformationModel> implements HaierInformationView {
    @BindView(R.id.information_view_parent)
    ConstraintLayout constraintLayoutParent;
    @BindView(R.id.filter_msg_ll)
    LinearLayout linearLayoutFilterMsg;
    @BindView(R.id.filter_content_tv)
    TextView tvFilterContent;
    @BindView(R.id.information_total_count)
    TextView tvFilterAfterTotalCount;
    @BindView(R.id.iv_clear_filter)
    ImageView ivClearFilter;
    @BindView(R.id.tv_all_read)
    TextView tvAllReadInformation;
    @BindView(R.id.haierinformation_rv)
    SwipeRecyclerView recyclerViewMsg;
    @BindView(R.id.haierinformation_smart)
    SmartRefreshLayout smartRefreshLayoutHaiErMsg;
    @BindView(R.id.haierfiltermenu_iv)
    ImageView ivMsgFilterMenu;
    @BindView(R.id.haierimage_select)
    ImageView ivMsgFilterSelect;
    @BindView(R.id.msg_list_title)
    TextView tvMsgListTitle;
    @BindView(R.id.haierinformation_select)
    TextView tvMsgSelect;
    @BindView(R.id.haierinformation_read_tv)
    TextView tvReadInformation;
    @BindView(R.id.haierinformation_delete_tv)
    TextView tvDeleteMultiple;
    @BindView(R.id.haierinformation_redact_iv)
    ImageView ivMsgRedact;
    @BindView(R.id.haierinformation_cancel_iv)
    ImageView ivMsgRedactCancel;
    @BindView(R.id.haier_information_redact_ll)
    LinearLayout informationRedactLinearLayout;
    @BindView(R.id.haier_information_no_data_ll)
    LinearLayout noDataView;
    @BindView(R.id.back_up_page)
    LinearLayout backUpPage;

    /**
     * Built in initView over the presenter's own list object, so presenter changes to that list
     * appear after the notify calls below.
     */
    private HaierInformationListAdapter haierInformationListAdapter;
    /**
     * True while the filter result bar is shown; cancelRedact reads it to decide whether
     * ivMsgFilterSelect comes back after edit mode.
     */
    private boolean isShowFilter = false;
    /**
     * Created anew in each showPopWindow call; updateMsgTypeCount touches it only while it is
     * showing.
     */
    HaierFilterPopWindow haierFilterPopWindow;
    /**
     * Stays null until the presenter delivers the message types through msgTypeData; it is handed
     * to the filter popup and to clearFilterCondition.
     */
    private List<MsgTypeResponseEntity.MsgType> msgTypeData = null;
    /**
     * Paging cursor sent with every list request: -2 asks for the first page, otherwise it holds
     * the id of the last message already listed.
     */
    private int messageId = -2;
    /**
     * Every request in this class sends 1, since paging moves by messageId rather than by page
     * number.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    //接收消息已读与新增消息的广播
    private MessageBroadCaseReceiver messageBroadCaseReceiver;
    private HaierInformationPresenter haierInformationPresenter;
    private RecyclerViewBugLayoutManager topLayoutManager;

    @Override
    public void onResume() {
        super.onResume();
        haierInformationPresenter.onResumeInPresenter();
    }

    /**
     * Assigns the presenter field as a side effect, and the rest of the class relies on that
     * field.
     */
    @Override
    public CommonPresenter getPresenter() {
        haierInformationPresenter = new HaierInformationPresenter();
        return haierInformationPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_haierinformation;
    }

    /**
     * Sets up the header, swipe menu, layout manager and adapter, and registers for EventBus
     * events.
     */
    @Override
    public void initView() {
        backUpPage.setVisibility(View.VISIBLE);
        // Stores a flag under NormalConfig.INFORMATIONFRAGMENTISCREATE for code that reads shared
        // preferences.
        SharedPrefrenceUtils.saveBoolean(this, NormalConfig.INFORMATIONFRAGMENTISCREATE, true);
        tvMsgListTitle.setTextSize(18);
        tvMsgListTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_black));
        tvMsgListTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // This call detaches any adapter and installs the swipe menu before the adapter is
        // attached below.
        initUnreadSideslipDelete();
        topLayoutManager = new RecyclerViewBugLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerViewMsg.setLayoutManager(topLayoutManager);
        // In edit mode a tap toggles that row's selection; otherwise the presenter handles opening
        // the message, and gotoDetailsActivity is the view method that starts the detail screen.
        InformationItemClickedListener itemClickedListener = new InformationItemClickedListener() {
            @Override
            public void clickedWhenEditModeOpen(int position) {
                haierInformationPresenter.selectSingleItem(position);
            }

            @Override
            public void clickedWhenEditModeClose(int position) {
                haierInformationPresenter.gotoInformationDetails(position);
            }
        };
        haierInformationListAdapter = new HaierInformationListAdapter(this, haierInformationPresenter.getInformationListData(), false);
        haierInformationListAdapter.setInformationCheckBoxListener(itemClickedListener);
        recyclerViewMsg.setAdapter(haierInformationListAdapter);
        // Paired with the unregister in onDestroy; the sticky subscribers below also receive the
        // last posted event of their type as soon as this runs.
        EventBusManager.register(this);
    }

    /**
     * Registers the broadcast receiver, resets the stored filter, requests the types and the first
     * page, then installs the refresh listeners.
     */
    @Override
    public void initData() {
        messageBroadCaseReceiver = new MessageBroadCaseReceiver(new MessageBroadcastCallback() {
            @Override
            public void receiveReadMsg(Integer informationId) {
                // A read broadcast without an id is ignored.
                if (null == informationId) {
                    return;
                }
                haierInformationPresenter.dealReceiveJSApiData(informationId);
            }

            @Override
            public void receiveAddMsg(InformationReadBean.DataBean.RecordsBean informationEntity) {
                Log.e("receiveAddMsg", "消息页：接收到添加消息");
                // Any open swipe menu is closed before the presenter inserts the new message.
                recyclerViewMsg.smoothCloseMenu();
                haierInformationPresenter.receiveMqttInformation(informationEntity);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("READMESSAGE");
        intentFilter.addAction("UPDATENOTICE");
        // Unregistered in onDestroy, which checks the field for null first.
        registerReceiver(messageBroadCaseReceiver, intentFilter);
        haierInformationPresenter.getInformationTypeFromServer();
        // Stores a default FilterCondition, so the first request and showFilterAfterMsgView read a
        // fresh condition rather than one left from an earlier screen.
        LocalStoreUtil.save(new FilterCondition());
        // First page: cursor -2, page 1, 20 items.
        haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
        initSmartRefreshLayout();
    }

    /**
     * Each row gets one right-side swipe item, 200 px wide and as tall as the row; tapping it
     * closes the menu and asks the presenter to delete that position on the server.
     */
    private void initUnreadSideslipDelete() {
        recyclerViewMsg.setAdapter(null);
        recyclerViewMsg.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(InformationActivity.this)
                        .setImage(R.mipmap.information_delete_single)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(200);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });
        recyclerViewMsg.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                haierInformationPresenter.sideslipDeleteRequestServer(position);
            }
        });
    }

    @Override
    public HaierInformationModel getModel() {
        return new HaierInformationModel();
    }

    /**
     * Shows the throwable's text as a toast with state 2. Both refresh and load-more are finished,
     * because either one may have started the failed request.
     */
    @Override
    public void onError(int whichApi, Throwable throwable) {
        showToast(throwable.toString(), 2);
        smartRefreshLayoutHaiErMsg.finishRefresh();
        smartRefreshLayoutHaiErMsg.finishLoadMore();
    }

    /**
     * Left empty; results come through the specific callbacks such as informationResponse.
     */
    @Override
    public void onResponse(int whichApi, Object[] object) {
    }

    /**
     * Called after a list request completes; it ends whichever animation, refresh or load-more, is
     * running.
     */
    @Override
    public void informationResponse() {
        smartRefreshLayoutHaiErMsg.finishRefresh();
        smartRefreshLayoutHaiErMsg.finishLoadMore();
    }

    @Override
    public void showToast(String info, int state) {
        ToastUtil.show(this, info, state);
    }

    @Override
    public void logOutHaierInformation(int whichApi) {
        initLogOut(whichApi);
    }

    @Override
    public void msgTypeData(List<MsgTypeResponseEntity.MsgType> msgTypeList) {
        this.msgTypeData = msgTypeList;
    }

    private boolean isDataListEmpty() {
        return haierInformationPresenter.getInformationListData().isEmpty();
    }

    /**
     * Redraws every row, then shows noDataView only when the presenter's list is empty.
     */
    @Override
    public void refreshAllDataOfList() {
        haierInformationListAdapter.notifyDataSetChanged();
        if (isDataListEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifySingleItemSelectedStateChanged(int position) {
        haierInformationListAdapter.notifyItemChanged(position);
    }

    /**
     * Sends the whole record plus its message id. REORDER_TO_FRONT brings an existing detail
     * activity forward instead of stacking another, and request code 2 is matched in
     * onActivityResult.
     */
    @Override
    public void gotoDetailsActivity(InformationReadBean.DataBean.RecordsBean recordsBean) {
        Intent intent = new Intent(InformationActivity.this, InformationDetailsActivity.class);
        intent.putExtra("recordsBean", recordsBean);
        intent.putExtra("informationId", recordsBean.getMessageId());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 2);
    }

    /**
     * Posts an event so subscribers holding the unread badge can update it.
     */
    @Override
    public void updateUnreadNumber() {
        EventBusManager.post(new UpdateUnReadBadgeEventMsg());
    }

    @Override
    public void closeEdit() {
        cancelRedact();
    }

    @Override
    public void listAutoRefresh() {
        smartRefreshLayoutHaiErMsg.autoRefresh();
    }

    @Override
    public void updateMsgTypeCount() {
        if ((null != haierFilterPopWindow) && haierFilterPopWindow.isShowing()) {
            haierFilterPopWindow.notifyMsgTp();
        }
    }

    /**
     * Marks the filter as active, hides the all-read button, shows the filter name from the stored
     * FilterCondition and colours the count. For totalCount 35 the text is "共 35 条"; the span
     * starts at index 0 + 1 = 1 and ends at lastIndexOf(" 条") = 4, so " 35" turns blue, leading
     * space included.
     */
    @Override
    public void showFilterAfterMsgView(Integer totalCount) {
        isShowFilter = true;
        tvAllReadInformation.setVisibility(View.GONE);
        ivMsgFilterSelect.setVisibility(View.VISIBLE);
        linearLayoutFilterMsg.setVisibility(View.VISIBLE);
        FilterCondition filterCondition = LocalStoreUtil.get(FilterCondition.class);
        String filterName = filterCondition.getMessageResourceName();
        tvFilterContent.setText(filterName);
        String totalTxt = "共 " + totalCount + " 条";
        SpannableString spannableStringPeriod = new SpannableString(totalTxt);
        ForegroundColorSpan spanTotalCount = new ForegroundColorSpan(Color.parseColor("#0845C3"));
        spannableStringPeriod.setSpan(spanTotalCount, totalTxt.indexOf("共 ") + 1, totalTxt.lastIndexOf(" 条"), 0);
        tvFilterAfterTotalCount.setText(spannableStringPeriod);
    }

    /**
     * Asks the presenter to reset the filter against the known types, then restores the unfiltered
     * header with the all-read button visible.
     */
    @Override
    public void closeFilterAfterMsgView() {
        haierInformationPresenter.clearFilterCondition(msgTypeData);
        isShowFilter = false;
        linearLayoutFilterMsg.setVisibility(View.GONE);
        ivMsgFilterSelect.setVisibility(View.GONE);
        tvAllReadInformation.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the stored FilterCondition so it does not outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != messageBroadCaseReceiver) {
            unregisterReceiver(messageBroadCaseReceiver);
        }
        EventBusManager.unregister(this);
        LocalStoreUtil.delete(FilterCondition.class);
    }

    @OnClick({R.id.haierinformation_select, R.id.haierinformation_redact_iv, R.id.haierinformation_cancel_iv,
            R.id.haierfiltermenu_iv, R.id.tv_all_read, R.id.haierinformation_read_tv, R.id.haierinformation_delete_tv,
            R.id.iv_clear_filter, R.id.back_up_page
    })
    public void onViewClicked(View view) {
        // Each case maps one header or edit-bar view to a presenter call or to a local edit-mode
        // change.
        switch (view.getId()) {
            case R.id.back_up_page:
                finish();
                break;
            case R.id.tv_all_read:
                haierInformationPresenter.allReadInformationRequestServer();
                break;
            case R.id.haierfiltermenu_iv:
                showPopWindow();
                break;
            case R.id.iv_clear_filter:
                // The filter is closed first, and then the first page is reloaded with cursor -2.
                haierInformationPresenter.closeFilter();
                messageId = -2;
                haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                break;
            case R.id.haierinformation_redact_iv:
                openRedact();
                break;
            case R.id.haierinformation_cancel_iv:
                // Edit mode is left through the presenter, which calls closeEdit and so
                // cancelRedact.
                haierInformationPresenter.closeEditClick();
                break;
            case R.id.haierinformation_select:
                // The button's own text decides the direction: "全选" selects every row and switches
                // the label, any other text clears every selection.
                if (tvMsgSelect.getText().toString().equals("全选")) {
                    tvMsgSelect.setText("全不选");
                    haierInformationPresenter.selectAllOrNothing(true);
                } else {
                    tvMsgSelect.setText("全选");
                    haierInformationPresenter.selectAllOrNothing(false);
                }
                break;
            case R.id.haierinformation_read_tv:
                haierInformationPresenter.readMultipleInformationRequestServer();
                break;
            case R.id.haierinformation_delete_tv:
                haierInformationPresenter.deleteMultipleRequestServer();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup each time with the current type list and shows it at the top of the root
     * layout. Confirming a filter reloads from the first page with cursor -2.
     */
    private void showPopWindow() {
        haierFilterPopWindow = new HaierFilterPopWindow(this);
        HaierFilterPopWindowListener haierFilterPopWindowListener = new HaierFilterPopWindowListener() {
            @Override
            public void filterConfirm() {
                messageId = -2;
                haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
            }
        };
        haierFilterPopWindow.setHaierFilterPopWindowListener(haierFilterPopWindowListener);
        haierFilterPopWindow.setFilterMsgParameter(msgTypeData);
        haierFilterPopWindow.showAtLocation(constraintLayoutParent, Gravity.TOP, 0, 0);
    }

    //打开编辑状态
    private void openRedact() {
        haierInformationPresenter.isEditState = true;
        ivMsgRedact.setVisibility(View.GONE);
        ivMsgRedact.setTag(String.valueOf(R.mipmap.information_checkall));
        ivMsgRedactCancel.setVisibility(View.VISIBLE);
        tvMsgSelect.setVisibility(View.VISIBLE);
        tvMsgSelect.setText("全选");
        ivMsgFilterSelect.setVisibility(View.GONE);
        showFilterMenu(false);
        tvMsgListTitle.setVisibility(View.GONE);
        informationRedactLinearLayout.setVisibility(View.VISIBLE);
        redactList(true, false, false);
    }

    //结束编辑状态
    private void cancelRedact() {
        haierInformationPresenter.isEditState = false;
        ivMsgRedactCancel.setVisibility(View.GONE);
        ivMsgRedact.setImageResource(R.mipmap.information_amend);
        ivMsgRedact.setTag(String.valueOf(R.mipmap.information_amend));
        ivMsgRedact.setVisibility(View.VISIBLE);
        tvMsgSelect.setVisibility(View.GONE);
        if (isShowFilter) {
            ivMsgFilterSelect.setVisibility(View.VISIBLE);
        } else {
            ivMsgFilterSelect.setVisibility(View.GONE);
        }
        showFilterMenu(true);
        tvMsgListTitle.setVisibility(View.VISIBLE);
        informationRedactLinearLayout.setVisibility(View.GONE);
        redactList(false, true, true);
        //把所有消息的选择状态置为初始false
        haierInformationPresenter.selectAllOrNothing(false);
    }

    /**
     * In edit mode it closes open swipe menus, disables swiping and gives the list a 52dp bottom
     * margin with no top margin. Otherwise it sets a 9dp top margin with no bottom margin and
     * re-enables swiping. The adapter is told about the mode either way.
     */
    private void redactList(boolean listWhetherRedact, boolean refresh, boolean loadMore) {
        smartRefreshLayoutHaiErMsg.setEnableRefresh(refresh);
        smartRefreshLayoutHaiErMsg.setEnableLoadMore(loadMore);
        if (listWhetherRedact) {
            recyclerViewMsg.smoothCloseMenu();
            recyclerViewMsg.setSwipeItemMenuEnabled(false);
            int bottom = Util.dip2px(Application10.getAppContext(), 52);
            Util.setMargins(recyclerViewMsg, 0, 0, 0, bottom);
        } else {
            int top = Util.dip2px(Application10.getAppContext(), 9);
            Util.setMargins(recyclerViewMsg, 0, top, 0, 0);
            recyclerViewMsg.setSwipeItemMenuEnabled(true);
        }
        haierInformationListAdapter.notifyRedact(listWhetherRedact);
    }

    public void showFilterMenu(boolean showFilterMenuCondition) {
        ivMsgFilterMenu.setVisibility(showFilterMenuCondition ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check skips setup if the view was not bound. While refreshing or loading, the
     * content is disabled so the list takes no touches. Header and footer heights are 120 px and
     * 100 px converted to dp.
     */
    private void initSmartRefreshLayout() {
        if (null != smartRefreshLayoutHaiErMsg) {
            smartRefreshLayoutHaiErMsg.setDisableContentWhenRefresh(true);
            smartRefreshLayoutHaiErMsg.setDisableContentWhenLoading(true);
            smartRefreshLayoutHaiErMsg.setHeaderHeight(DensityUtil.px2dp(120));
            smartRefreshLayoutHaiErMsg.setFooterHeight(DensityUtil.px2dp(100));
            OnRefreshListener onRefreshListener = new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    messageId = -2;
                    pageNum = 1;
                    haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                }
            };
            OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
                // Load-more keys the next page on the last listed message id; for example, a last
                // id of 1050 sends (1050, 1, 20).
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    //列表数据不能为空
                    if (isDataListEmpty()) {
                        // An empty list has no last id, so the footer is closed at once and no
                        // request is sent.
                        smartRefreshLayoutHaiErMsg.finishLoadMore();
                        return;
                    }
                    pageNum = 1;
                    // 以当前列表最后一条消息的id作为下一页的起点
                    LinkedList<InformationReadBean.DataBean.RecordsBean> lastData = (LinkedList<InformationReadBean.DataBean.RecordsBean>) haierInformationPresenter.getInformationListData();
                    messageId = lastData.getLast().getMessageId();
                    haierInformationPresenter.getInformationListFromServer(messageId, pageNum, pageSize);
                }
            };
            smartRefreshLayoutHaiErMsg.setOnRefreshListener(onRefreshListener);
            smartRefreshLayoutHaiErMsg.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    /**
     * Only request code 2 from gotoDetailsActivity returning RESULT_OK triggers a full redraw of
     * the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            haierInformationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sticky, so a read event posted before registration is still delivered; the presenter moves
     * that message from unread to read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusUnReadMsgId(MsgReadPrcoessingtoInformationUnread msgReadEvent) {
        haierInformationPresenter.unreadToRead(msgReadEvent.getMessageId());
    }

    /**
     * Sticky list-update event; it redraws the rows and updates the empty view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void informationListTaskCall(InformationUnReadListEventBus informationUnReadListEventBus) {
        refreshAllDataOfList();
    }

    /**
     * Not sticky, so only events posted while this activity is registered reach the presenter,
     * which gets the id of the pushed message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void informationDetailFromClickPush(UpdateInformationListFromPushInformationDetail updateInformationListFromPushInformationDetail) {
        haierInformationPresenter.clickPushInformationDetail(updateInformationListFromPushInformationDetail.getInformationId());
    }
}
