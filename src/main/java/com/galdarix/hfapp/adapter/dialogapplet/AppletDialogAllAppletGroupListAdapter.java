/*
 * Shows a vertical list of applet groups for the dialog, where each row holds an optional title
 * and a four-column grid of that group's applets, drawn by AppletDialogAppletListOfGroupAdapter. A
 * tap in any grid reaches an inner callback created during binding. That callback adds the group's
 * row position and passes the event to the AppletDataClickListener given to the constructor. The
 * outer listener therefore learns which group was tapped, which applet within it, and which bean.
 */
package com.galdarix.hfapp.adapter.dialogapplet;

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
 * 调取小程序设置的弹框页面上面各种小程序分组列表的adapter
 */
public class AppletDialogAllAppletGroupListAdapter extends RecyclerView.Adapter<AppletDialogAllAppletGroupListAdapter.AppletDataViewHolder> {

    private Context mContext;

    private List<AppletGroupDataBean.HFAppletGroupBean> allAppletData;

    /**
     * Holds only the inner adapter built by the most recent bind. Every bind replaces it, so it
     * does not stand for any particular row.
     */
    private AppletDialogAppletListOfGroupAdapter appletDialogAppletListOfGroupAdapter;

    private AppletDataClickListener appletDataClickListener;

    public AppletDialogAllAppletGroupListAdapter(Context context, List<AppletGroupDataBean.HFAppletGroupBean> allAppletData,
                                                 AppletDataClickListener appletDataClickListener) {
        this.mContext = context;
        this.allAppletData = allAppletData;
        this.appletDataClickListener = appletDataClickListener;
    }

    @Override
    public AppletDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.all_applet_grouping_ilist_tem,
                parent, false);
        return new AppletDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppletDataViewHolder holder, int position) {

        // A new inner adapter is built on every bind, including when a recycled row is reused. The
        // captured position is the row's position at bind time. For example, tapping the third
        // applet of group 1 calls openApplet(1, 2, bean) on the outer listener.
        appletDialogAppletListOfGroupAdapter = new AppletDialogAppletListOfGroupAdapter(mContext,
                allAppletData.get(position).getAppletsList(), new AppletDialogAppletListOfGroupAdapter.AppletDataItemClickListener() {
            @Override
            public void closeOpeningApplet(int recyclerViewItemPosition, HFAppletBean openingHFAppletBean) {
                appletDataClickListener.closeOpenedApplet(position, recyclerViewItemPosition, openingHFAppletBean);
            }

            @Override
            public void openApplet(int recyclerViewItemPosition, HFAppletBean closedHFAppletBean) {
                appletDataClickListener.openApplet(position, recyclerViewItemPosition, closedHFAppletBean);
            }
        });

        // A fresh four-column layout manager is set on each bind. It replaces whatever a previous
        // bind of this recycled row installed.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        holder.rvGrouping.setLayoutManager(layoutManager);
        holder.rvGrouping.setAdapter(appletDialogAppletListOfGroupAdapter);

        // Visibility is set in both branches because rows are recycled. Without the GONE branch, a
        // row reused for a nameless group could still show a title left over from an earlier
        // group.
        if (StringUtils.isNotEmpty(allAppletData.get(position).getGroupName())) {
            holder.tvGroupingTitle.setVisibility(View.VISIBLE);
            holder.tvGroupingTitle.setText(allAppletData.get(position).getGroupName());
        } else {
            holder.tvGroupingTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null group list gives zero rows instead of failing.
        if (allAppletData != null) {
            return allAppletData.size();
        } else {
            return 0;
        }
    }

    public class AppletDataViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvGrouping;
        private TextView tvGroupingTitle;

        public AppletDataViewHolder(View itemView) {
            super(itemView);
            rvGrouping = itemView.findViewById(R.id.rv_item_grouping);
            tvGroupingTitle = itemView.findViewById(R.id.tv_item_title);
        }
    }

    /**
     * recyclerViewPosition is the group's index in the outer list. recyclerViewItemPosition is the
     * applet's index inside that group's grid.
     */
    public interface AppletDataClickListener {
        void openApplet(int recyclerViewPosition, int recyclerViewItemPosition, HFAppletBean closedHFAppletBean);

        void closeOpenedApplet(int recyclerViewPosition, int recyclerViewItemPosition, HFAppletBean openingHFAppletBean);
    }
}
