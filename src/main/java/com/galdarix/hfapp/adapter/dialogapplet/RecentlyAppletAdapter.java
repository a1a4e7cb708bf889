/*
 * Shows the dialog's recently used applets as icon-and-name cells, with at most eight visible
 * whatever the list size. Open applets are dimmed and marked the same way as in the group grids. A
 * tap goes to RecentlyAppletDataClickListener: the close callback for an open applet, the open
 * callback otherwise. setDataNotify refills the held list in place but calls no notify method. The
 * visible cells change only after the caller triggers a RecyclerView notify.
 */
package com.galdarix.hfapp.adapter.dialogapplet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.HFAppletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调取小程序设置弹窗页面最近使用小程序列表 Adapter   最多只能显示8个小程序
 */
public class RecentlyAppletAdapter extends RecyclerView.Adapter<RecentlyAppletAdapter.RecentlyAppletViewHolder> {

    private Context mContext;

    /**
     * Kept by reference, so setDataNotify's clear and refill also change the list the caller
     * passed to the constructor.
     */
    private List<HFAppletBean> recentlyAppletData;

    private RecentlyAppletDataClickListener recentlyAppletDataClickListener;

    public RecentlyAppletAdapter(Context context, List<HFAppletBean> recentlyAppletData, RecentlyAppletDataClickListener recentlyAppletDataClickListener) {
        this.mContext = context;
        this.recentlyAppletData = recentlyAppletData;
        this.recentlyAppletDataClickListener = recentlyAppletDataClickListener;
    }

    @Override
    public RecentlyAppletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_applet_data_list,
                parent, false);
        return new RecentlyAppletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentlyAppletViewHolder holder, int position) {

        // A null entry is not bound. Its recycled holder keeps the previous content and click
        // listener.
        HFAppletBean hfAppletBean = recentlyAppletData.get(position);

        if (hfAppletBean != null) {

            holder.tvAppletName.setText(hfAppletBean.getAppletName());
            Glide.with(mContext).load(hfAppletBean.getAppletIcon()).into(holder.ivAppletIcon);

            // Alpha and marker visibility are set on every path, so recycled holders are always
            // fully reset. A null flag looks the same as false: full alpha 255 with the marker
            // hidden.
            if (hfAppletBean.getOpening() != null) {
                if (hfAppletBean.getOpening()) {
                    holder.ivAppletIcon.setImageAlpha(127);
                    holder.ivAppletIsOpen.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAppletIcon.setImageAlpha(255);
                    holder.ivAppletIsOpen.setVisibility(View.GONE);
                }
            } else {
                holder.ivAppletIcon.setImageAlpha(255);
                holder.ivAppletIsOpen.setVisibility(View.GONE);
            }

            // The opening flag is checked at tap time. Open applets go to
            // closeOpeningRecentlyApplet, and false or null flags go to openRecentlyApplet, both
            // with the bind-time position.
            holder.itemView.setOnClickListener(view -> {
                if (hfAppletBean.getOpening() != null) {
                    if (hfAppletBean.getOpening()) {
                        recentlyAppletDataClickListener.closeOpeningRecentlyApplet(position, hfAppletBean);
                    } else {
                        recentlyAppletDataClickListener.openRecentlyApplet(position, hfAppletBean);
                    }
                } else {
                    recentlyAppletDataClickListener.openRecentlyApplet(position, hfAppletBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is capped at eight. For example, a list of 12 shows rows 0 to 7 and a list
        // of 5 shows all 5. Entries past index 7 are never bound.
        if (recentlyAppletData != null) {
            //最近使用最多只能显示8个，此处判断size，展示指定数量item
            if (recentlyAppletData.size() <= 8) { //小于等于8，展示size数量
                return recentlyAppletData.size();
            } else {
                return 8;
            }
        } else {
            return 0;
        }
    }

    /**
     * Replaces the held list's contents with those of the given list. If the adapter was built
     * with a null list, a new ArrayList is created first. Only the first eight items of the result
     * are ever shown.
     */
    public void setDataNotify(List<HFAppletBean> list) {
        if (recentlyAppletData == null) {
            recentlyAppletData = new ArrayList<>();
        }

        recentlyAppletData.clear();

        recentlyAppletData.addAll(list);

    }

    public class RecentlyAppletViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAppletName;
        private ImageView ivAppletIcon;
        private ImageView ivAppletIsOpen;

        public RecentlyAppletViewHolder(View itemView) {
            super(itemView);
            tvAppletName = itemView.findViewById(R.id.tv_applet_name);
            ivAppletIcon = itemView.findViewById(R.id.iv_applet_icon);
            ivAppletIsOpen = itemView.findViewById(R.id.tv_applet_is_open);
        }
    }

    /**
     * recyclerViewItemPosition is the cell's index in the recent list, which is always below
     * eight.
     */
    public interface RecentlyAppletDataClickListener {
        void openRecentlyApplet(int recyclerViewItemPosition, HFAppletBean closedHFAppletBean);

        void closeOpeningRecentlyApplet(int recyclerViewItemPosition, HFAppletBean openingHFAppletBean);
    }
}
