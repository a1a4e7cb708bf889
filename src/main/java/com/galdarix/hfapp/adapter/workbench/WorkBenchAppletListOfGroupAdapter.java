/*
 * Fills one grid cell for each applet in a single group, showing its icon, its name and an
 * optional corner badge, and hands the tapped applet bean to AppletGroupListItemClickListener.
 * WorkBenchAllAppletGroupListAdapter creates one of these for each group row and passes its clicks
 * further out.
 */
package com.galdarix.hfapp.adapter.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeView;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.AppletBadgeTypeEnum;

import java.util.List;

public class WorkBenchAppletListOfGroupAdapter extends RecyclerView.Adapter<WorkBenchAppletListOfGroupAdapter.ViewHolder> {

    private Context mContext;
    private List<HFAppletBean> mList;
    private AppletGroupListItemClickListener appletGroupListItemClickListener;

    public interface AppletGroupListItemClickListener {
        void groupListItemClick(HFAppletBean applet);
    }

    /**
     * The list must not be null, because getItemCount and onBindViewHolder read it without a
     * check; the group adapter only builds this adapter when the group's list is non-null.
     */
    public WorkBenchAppletListOfGroupAdapter(Context context, List<HFAppletBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_setmore_common, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HFAppletBean appletEntitiesBean = mList.get(position);
        if (appletEntitiesBean != null) {
            Boolean showBadge = appletEntitiesBean.getShowBadge();
            String badgeSize = appletEntitiesBean.getBadgeSize();
            Integer badgeShowType = appletEntitiesBean.getBadgeShowType();
            //如果有角标显示角标
            holder.appletBadgeV.hiddenBadge();
            // The badge was hidden just above so that a recycled cell never keeps the badge of the
            // applet it showed before; a badge is drawn only when showBadge is true, and a null
            // Boolean counts as false.
            if ((showBadge != null && showBadge) && (badgeShowType != null && AppletBadgeTypeEnum.BADGE.index() == badgeShowType.intValue())) {
                // Text badge case: the badgeSize string is drawn as it is, and an empty value
                // leaves the badge hidden.
                if (!StringUtils.isEmpty(badgeSize)) {
                    holder.appletBadgeV.showTextBadge(badgeSize);
                }
            }
            // Red dot case: the dot carries no text, yet it still appears only when badgeSize is
            // non-empty, and it is inset by 2dp on both axes.
            if ((showBadge != null && showBadge) && (badgeShowType != null && AppletBadgeTypeEnum.REDPOINT.index() == badgeShowType.intValue())) {
                if (!StringUtils.isEmpty(badgeSize)) {
                    holder.appletBadgeV.getBadgeViewHelper().setBadgeHorizontalMarginDp(2);
                    holder.appletBadgeV.getBadgeViewHelper().setBadgeVerticalMarginDp(2);
                    holder.appletBadgeV.showCirclePointBadge();
                }
            }
            // Glide loads the icon off the main thread and sets it into the cell's ImageView once
            // it is ready.
            Glide.with(mContext).load(appletEntitiesBean.getAppletIcon()).into(holder.ivAppletIcon);
            holder.home_setmore_common_tv.setText(appletEntitiesBean.getAppletName());
            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still receives taps on cells already shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appletGroupListItemClickListener != null) {
                        appletGroupListItemClickListener.groupListItemClick(appletEntitiesBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAppletIcon, ivEditApplet;
        private TextView home_setmore_common_tv;
        private BGABadgeView appletBadgeV;

        public ViewHolder(View itemView) {
            super(itemView);
            appletBadgeV = itemView.findViewById(R.id.applet_badge_v_use_common);
            ivAppletIcon = itemView.findViewById(R.id.home_setmore_common_iv1);
            ivEditApplet = itemView.findViewById(R.id.home_setmore_common_iv2);
            home_setmore_common_tv = itemView.findViewById(R.id.home_setmore_common_tv);
        }

    }

    public void setAppletGroupListItemClickListener(AppletGroupListItemClickListener appletGroupListItemClickListener) {
        this.appletGroupListItemClickListener = appletGroupListItemClickListener;
    }

}
