/*
 * Draws one group's applets on the edit page as an icon, a name and an add badge. A tapped bean is
 * passed to AppletGroupListItemClickListener. The group adapter creates one instance per group,
 * with a non-empty list, and sets the listener right after construction. The listener is read at
 * click time and skipped when null.
 */
package com.galdarix.hfapp.adapter.editapplet;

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

import java.util.List;

/**
 * 调取小程序设置页面各种小程序分组列中表的小程序列表adapter
 */
public class EditAppletPageAppletListOfGroupAdapter extends RecyclerView.Adapter<EditAppletPageAppletListOfGroupAdapter.ViewHolder> {

    private Context mContext;
    private List<HFAppletBean> mList;

    public EditAppletPageAppletListOfGroupAdapter(Context context, List<HFAppletBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_setmore_common,
                parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is not bound. A recycled holder then keeps its previous icon, name and
        // click listener.
        final HFAppletBean useAppletEntitiesBean = mList.get(position);
        if (useAppletEntitiesBean != null) {
            Glide.with(mContext).load(useAppletEntitiesBean.getAppletIcon()).into(holder.home_setmore_common_iv1);
            // The badge is made visible and given the add icon on every bind, so each bound cell
            // shows it.
            holder.home_setmore_common_iv2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.mipmap.home_setmore_all_add).into(holder.home_setmore_common_iv2);
            holder.home_setmore_common_tv.setText(useAppletEntitiesBean.getAppletName());
            // The click handler captures the bean rather than the position. The listener gets the
            // object itself even if the list shifts later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appletGroupListItemClickListener != null) {
                        appletGroupListItemClickListener.groupListItemClick(useAppletEntitiesBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This count has no null check, so the list must be non-null. The group adapter builds
        // this adapter only for a non-null, non-empty list.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView home_setmore_common_iv1;
        private ImageView home_setmore_common_iv2;
        private TextView home_setmore_common_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            home_setmore_common_iv1 = itemView.findViewById(R.id.home_setmore_common_iv1);
            home_setmore_common_iv2 = itemView.findViewById(R.id.home_setmore_common_iv2);
            home_setmore_common_tv = itemView.findViewById(R.id.home_setmore_common_tv);
        }
    }

    /**
     * Assigned after construction by the group adapter. It is null-checked on each tap.
     */
    private AppletGroupListItemClickListener appletGroupListItemClickListener;

    public void setAppletGroupListItemClickListener(AppletGroupListItemClickListener appletGroupListItemClickListener) {
        this.appletGroupListItemClickListener = appletGroupListItemClickListener;
    }

    public interface AppletGroupListItemClickListener {
        void groupListItemClick(HFAppletBean useAppletEntitiesBean);
    }

}
