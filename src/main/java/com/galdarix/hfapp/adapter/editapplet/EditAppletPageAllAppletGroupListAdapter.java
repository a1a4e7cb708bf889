/*
 * Lists the applet groups on the edit page. Each row has a title and a four-column grid built by
 * EditAppletPageAppletListOfGroupAdapter. Taps in any grid pass through an inner listener to the
 * HomeMoreProcedureAllClickListener set on this adapter, carrying only the tapped bean and no
 * positions. The inner listener reads that field when the tap happens. A listener set after the
 * rows are bound still receives clicks, and a null one makes taps do nothing.
 */
package com.galdarix.hfapp.adapter.editapplet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.List;

/**
 * 调取小程序设置页面各种小程序分组列表adapter
 */
public class EditAppletPageAllAppletGroupListAdapter extends RecyclerView.Adapter<EditAppletPageAllAppletGroupListAdapter.ViewHolder> {

    private Context mContext;
    private List<AppletGroupDataBean.HFAppletGroupBean> mList;

    public EditAppletPageAllAppletGroupListAdapter(Context context, List<AppletGroupDataBean.HFAppletGroupBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.allapplet_groupitem_layout,
                parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null group is not bound. A recycled row keeps its earlier title and grid.
        AppletGroupDataBean.HFAppletGroupBean hfAppletGroupBean = mList.get(position);
        if (hfAppletGroupBean != null) {
            // With an empty name the title text is cleared.
            if (StringUtils.isNotEmpty(hfAppletGroupBean.getGroupName())) {
                holder.groupItemTitle.setText(hfAppletGroupBean.getGroupName());
            } else {
                holder.groupItemTitle.setText("");
            }

            List<HFAppletBean> appletsList = hfAppletGroupBean.getAppletsList();
            // A grid is built only for a non-null, non-empty applet list. A group with zero
            // applets goes to the else branch and gets no adapter.
            if (appletsList != null && appletsList.size() > 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
                holder.appletGroupItemRv.setLayoutManager(layoutManager);

                EditAppletPageAppletListOfGroupAdapter adapter = new EditAppletPageAppletListOfGroupAdapter(mContext, appletsList);
                holder.appletGroupItemRv.setAdapter(adapter);

                // Each bind makes a new inner adapter and a new listener for it. The listener
                // checks the outer field for null at tap time.
                adapter.setAppletGroupListItemClickListener(new EditAppletPageAppletListOfGroupAdapter.AppletGroupListItemClickListener() {
                    @Override
                    public void groupListItemClick(HFAppletBean useAppletEntitiesBean) {
                        if (homeMoreProcedureAllClickListener != null) {
                            homeMoreProcedureAllClickListener.HomeCompileProcedureAllClick(useAppletEntitiesBean);
                        }
                    }
                });
            } else {
                // Clearing the adapter stops a recycled row from showing the applets of the group
                // it displayed before.
                holder.appletGroupItemRv.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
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

    /**
     * Set through the setter, possibly after binding. It is null-checked before each call, so it
     * can be left unset.
     */
    private HomeMoreProcedureAllClickListener homeMoreProcedureAllClickListener;

    public void setHomeMoreProcedureAllClickListener(HomeMoreProcedureAllClickListener homeMoreProcedureAllClickListener) {
        this.homeMoreProcedureAllClickListener = homeMoreProcedureAllClickListener;
    }

    public interface HomeMoreProcedureAllClickListener {
        void HomeCompileProcedureAllClick(HFAppletBean applets);
    }
}
