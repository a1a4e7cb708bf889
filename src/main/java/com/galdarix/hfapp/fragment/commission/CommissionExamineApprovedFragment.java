/*
 * Shows approved items from CommissionModel in a pull-to-refresh list. A refresh or a search
 * resets approveId to -1 and reloads. A load-more sends the approveId of the last loaded item, so
 * the server returns the following page. onResponse clears the list only when approveId is -1,
 * appends what comes back and toggles the empty view. The screen reuses the shared approval
 * layout, hiding its filter controls and changing its text and hint. Tapping a row goes to
 * JumpCommissionDetailManager with DEL_FLAG.
 */
package com.galdarix.hfapp.fragment.commission;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.BaseMvpFragment;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.commission.CommissionExamineRlvAdapter;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.model.CommissionModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.widget.RecyclerViewBugLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The approvals tab's second page: items already approved (approveStatus 1), searchable, paged by
 * the last approveId, opened like pending items.
 */
public class CommissionExamineApprovedFragment extends BaseMvpFragment<CommissionModel> implements CommissionExamineRlvAdapter.CommissionExamineListener {
    /**
     * Sent as the third getData argument and passed to the detail jump.
     */
    private static final int DEL_FLAG = 1;

    private LinearLayout commissionExamineNodataLl;
    private EditText commissionExamineEt;
    private SmartRefreshLayout commissionExamineSmart;
    private SwipeRecyclerView commissionExamineRv;

    private CommissionExamineRlvAdapter adapter;
    private final List<CommissionListBean.DataBean.RecordsBean> mList = new ArrayList<>();
    private String searchName = "";
    /**
     * A value of -1 marks a first-page request. Any other value is the cursor for the next page
     * and makes onResponse append instead of replace.
     */
    private int approveId = -1;
    private final int pageSize = 20;
    private boolean pageForeground;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commission_examine;
    }

    @Override
    public void initView(View view) {
        commissionExamineNodataLl = view.findViewById(R.id.commission_examine_nodata_ll);
        commissionExamineEt = view.findViewById(R.id.commission_examine_et);
        commissionExamineSmart = view.findViewById(R.id.commission_examine_smart);
        commissionExamineRv = view.findViewById(R.id.commission_examine_rv);
        ((TextView) view.findViewById(R.id.commission_examine_tv)).setText("暂无已审批事项");
        commissionExamineEt.setHint("搜索已审批事项");
        view.findViewById(R.id.commssionfiltermenu_iv).setVisibility(View.GONE);
        view.findViewById(R.id.commission_filterdata_ly).setVisibility(View.GONE);
        commissionExamineRv.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new CommissionExamineRlvAdapter(getActivity(), mList, 1);
        commissionExamineRv.setAdapter(adapter);
        adapter.setCommissionExamineListener(this);
        // The keyboard's search key and the search icon both call autoRefresh. That runs the
        // refresh listener, which calls fetchApproveList with the current text.
        commissionExamineEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                commissionExamineSmart.autoRefresh();
                return true;
            }
            return false;
        });
        ImageView searchIv = view.findViewById(R.id.commission_examine_iv);
        searchIv.setOnClickListener(v -> commissionExamineSmart.autoRefresh());
    }

    @Override
    public void initData() {
        // Content is disabled while a refresh or load-more is running, so rows cannot be tapped
        // while mList changes.
        commissionExamineSmart.setDisableContentWhenRefresh(true);
        commissionExamineSmart.setDisableContentWhenLoading(true);
        commissionExamineSmart.setHeaderHeight(DensityUtil.px2dp(120));
        commissionExamineSmart.setFooterHeight(DensityUtil.px2dp(100));
        commissionExamineSmart.setOnRefreshListener(refreshLayout -> fetchApproveList());
        commissionExamineSmart.setOnLoadMoreListener(refreshLayout -> {
            // With nothing loaded there is no cursor, so the load-more ends at once.
            if (mList.size() == 0) {
                commissionExamineSmart.finishLoadMore();
                return;
            }
            // For example, if the last loaded item has approveId 840, the request asks for the
            // page after 840. searchName keeps the text from the last refresh, not the current
            // edit text.
            approveId = mList.get(mList.size() - 1).getApproveId();
            mPresenter.getData(0, approveId, DEL_FLAG, 1, pageSize, null, searchName, "");
        });
        fetchApproveList();
    }

    private void fetchApproveList() {
        // The search text is captured here so that later load-more pages use the same query.
        searchName = commissionExamineEt.getText().toString();
        approveId = -1;
        mPresenter.getData(0, approveId, DEL_FLAG, 1, pageSize, null, searchName, "");
    }

    /** Reloads the first page when the page is selected in the pager. */
    public void refreshCommsionLocalLocalData() {
        // Null until initView has run; a call before then is ignored.
        if (commissionExamineSmart != null) {
            fetchApproveList();
        }
    }

    /** The argument means hidden; the list is reloaded when the tab is shown again. */
    public void changePageIsShow(boolean isHidden) {
        pageForeground = !isHidden;
        if (pageForeground) {
            refreshCommsionLocalLocalData();
        }
    }

    @Override
    public CommissionModel getModel() {
        return new CommissionModel();
    }

    @Override
    public void onError(int whichApi, Throwable error) {
        // Both indicators are finished because the failed request may have been either kind. The
        // empty view shows only when nothing is loaded.
        commissionExamineSmart.finishRefresh();
        commissionExamineSmart.finishLoadMore();
        commissionExamineNodataLl.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResponse(int whichApi, Object[] result) {
        // Only API 0, the list request, is handled here.
        if (whichApi != 0) {
            return;
        }
        commissionExamineSmart.finishRefresh();
        commissionExamineSmart.finishLoadMore();
        CommissionListBean commissionListBean = (CommissionListBean) result[0];
        if (commissionListBean.getCode() == 0) {
            // approveId -1 means a first page, so the old rows are dropped. An empty later page
            // only shows a toast and keeps the existing rows.
            if (approveId == -1) {
                mList.clear();
            }
            CommissionListBean.DataBean data = commissionListBean.getData();
            List<CommissionListBean.DataBean.RecordsBean> records = data == null ? null : data.getRecords();
            if (records != null && records.size() > 0) {
                mList.addAll(records);
            } else if (approveId != -1) {
                ToastUtil.show(getActivity(), "暂无更多数据...", 2);
            }
            // Expanded rows are collapsed before the list is redrawn.
            adapter.setCloseAllExpand(true);
            adapter.notifyDataSetChanged();
            commissionExamineNodataLl.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (commissionListBean.getCode() == 401) {
            initLogOut(whichApi);
        } else if (commissionListBean.getCode() == -1) {
            ToastUtil.show(getActivity(), commissionListBean.getMsg(), 2);
        } else {
            Log.e("ErrorCodeInfo", "获取已审批列表接口,code=" + commissionListBean.getCode() + ",msg=" + commissionListBean.getMsg());
        }
    }

    @Override
    public void skipClick(int position) {
        // position must be inside mList; otherwise get throws IndexOutOfBoundsException.
        CommissionListBean.DataBean.RecordsBean recordsBean = mList.get(position);
        if (recordsBean != null) {
            JumpCommissionDetailManager.clickCommissionItemJump(getActivity(), recordsBean, DEL_FLAG);
        }
    }
}
