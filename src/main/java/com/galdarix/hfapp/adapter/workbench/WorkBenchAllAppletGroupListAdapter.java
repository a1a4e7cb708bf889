/*
 * Lists applet groups in a RecyclerView, where each row shows a group title above a nested
 * four-column grid of that group's applets. Binding a row builds a fresh
 * WorkBenchAppletListOfGroupAdapter for the group. A tap on any applet in that inner grid is
 * passed outward through HomeMoreProcedureAllClickListener with the tapped bean. Each bind of a
 * group row also reports that group's applet count to CheckAppletGroupItemListListener. Both
 * listeners are optional and are read when used, so they can be set before or after the list is
 * shown.
 */
package com.galdarix.hfapp.adapter.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.List;

public class WorkBenchAllAppletGroupListAdapter extends RecyclerView.Adapter<WorkBenchAllAppletGroupListAdapter.ViewHolder> {

    private Context mContext;
    private List<AppletGroupDataBean.HFAppletGroupBean> mList;
    private HomeMoreProcedureAllClickListener homeMoreProcedureAllClickListener;
    private CheckAppletGroupItemListListener groupItemListListener;
    public interface HomeMoreProcedureAllClickListener {
        void HomeMoreProcedureAllClick(HFAppletBean applet);
    }

    public interface CheckAppletGroupItemListListener {
        void checkItemListSize(int count);
    }

    public WorkBenchAllAppletGroupListAdapter(Context context, List<AppletGroupDataBean.HFAppletGroupBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only swaps the list reference; rows already on screen keep their old content until the
     * RecyclerView is told of the change through one of the adapter's notify calls.
     */
    public void updateNewCommissionDataList(List<AppletGroupDataBean.HFAppletGroupBean> newDataList){
        mList = newDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.allapplet_groupitem_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //绑定数据源bean
        AppletGroupDataBean.HFAppletGroupBean groupBean = null;
        // A position outside the current list leaves groupBean null, so the row's views are left
        // as they were instead of the bind throwing.
        try {
            groupBean = mList.get(position);
        } catch (IndexOutOfBoundsException e) {

        }
        if (groupBean != null) {
            if (StringUtils.isNotEmpty(groupBean.getGroupName())) {
                holder.groupItemTitle.setText(groupBean.getGroupName());
            } else {
                // Clearing the title matters because holders are recycled; without it a group with
                // no name would show the previous group's title.
                holder.groupItemTitle.setText("");
            }
            List<HFAppletBean> groupItemList = groupBean.getAppletsList();
            if(groupItemList != null){
                // A new four-column grid is attached on every bind; for example a group of 9
                // applets lays out as rows of 4, 4 and 1.
                GridLayoutManager manager = new GridLayoutManager(mContext, 4);
                holder.appletGroupItemRv.setLayoutManager(manager);
                WorkBenchAppletListOfGroupAdapter adapter = new WorkBenchAppletListOfGroupAdapter(mContext,groupItemList);
                holder.appletGroupItemRv.setAdapter(adapter);
                adapter.setAppletGroupListItemClickListener(new WorkBenchAppletListOfGroupAdapter.AppletGroupListItemClickListener() {
                    @Override
                    public void groupListItemClick(HFAppletBean appletEntitiesBean) {
                        if (null != homeMoreProcedureAllClickListener) {
                            homeMoreProcedureAllClickListener.HomeMoreProcedureAllClick(appletEntitiesBean);
                        }
                    }
                });
            } else {
                // Detaching the inner adapter keeps a recycled row from still showing the applets
                // of the group it held before.
                holder.appletGroupItemRv.setAdapter(null);
            }
            if(groupItemListListener != null){
                // Called once per bind of each group row, so it fires again whenever rows are
                // rebound while scrolling; a group of 6 applets reports 6, and a group with a null
                // list reports 0.
                groupItemListListener.checkItemListSize(groupItemList == null?0:groupItemList.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built and attached before any data
        // arrives.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupItemTitle;
        private RecyclerView appletGroupItemRv;

        public ViewHolder(View itemView) {
            super(itemView);
            groupItemTitle = itemView.findViewById(R.id.group_itemtitle);
            appletGroupItemRv = itemView.findViewById(R.id.applet_group_itemrv);
        }

    }

    public void setHomeMoreProcedureAllClickListener(HomeMoreProcedureAllClickListener homeMoreProcedureAllClickListener) {
        this.homeMoreProcedureAllClickListener = homeMoreProcedureAllClickListener;
    }

    public void setGroupItemListListener(CheckAppletGroupItemListListener groupItemListListener){
        this.groupItemListListener = groupItemListListener;
    }


}
