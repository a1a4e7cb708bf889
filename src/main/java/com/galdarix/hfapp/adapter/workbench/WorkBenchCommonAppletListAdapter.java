/*
 * Shows the user's commonly used applets as cells with an icon, a name and an optional corner
 * badge, using the same badge rules as the per-group grid adapter. Unlike that adapter, a tap
 * reports only the cell's adapter position through HomeMoreProcedureCommonClickListener, so the
 * receiver looks the applet up in its own copy of the list. setOftenUsedApplet replaces the data.
 * The list must be non-null whenever the RecyclerView asks for its size or binds a cell.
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

/**
 * @description常用applet
 */
public class WorkBenchCommonAppletListAdapter extends RecyclerView.Adapter<WorkBenchCommonAppletListAdapter.WorkBenchCommonAppletViewHolder> {

    private Context mContext;
    private List<HFAppletBean> mList;
    private HomeMoreProcedureCommonClickListener homeMoreProcedureCommonClickListener;

    public WorkBenchCommonAppletListAdapter(Context context, List<HFAppletBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the reference only; the caller must notify the adapter for the new applets to
     * appear, and the list must not be null since getItemCount reads its size directly.
     */
    public void setOftenUsedApplet(List<HFAppletBean> oftenUsedApplet) {
        mList = oftenUsedApplet;
    }

    @Override
    public WorkBenchCommonAppletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_bench_commonapplet, parent, false);
        return new WorkBenchCommonAppletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkBenchCommonAppletViewHolder holder, int position) {
        HFAppletBean appletEntitiesBean = mList.get(position);
        if (appletEntitiesBean != null) {
            Boolean showBadge = appletEntitiesBean.getShowBadge();
            String badgeSize = appletEntitiesBean.getBadgeSize();
            Integer badgeShowType = appletEntitiesBean.getBadgeShowType();
            //如果有角标显示角标
            holder.commonAppletBadgeV.hiddenBadge();
            // A badge is drawn only when showBadge is true and the show type matches; the
            // hiddenBadge call just above clears whatever badge a recycled cell carried.
            if ((showBadge != null && showBadge) && (badgeShowType != null && AppletBadgeTypeEnum.BADGE.index() == badgeShowType.intValue())) {
                if (!StringUtils.isEmpty(badgeSize)) {
                    holder.commonAppletBadgeV.showTextBadge(badgeSize);
                }
            }
            // The red dot shows no text but still requires a non-empty badgeSize, and it is inset
            // by 2dp horizontally and vertically.
            if ((showBadge != null && showBadge) && (badgeShowType != null && AppletBadgeTypeEnum.REDPOINT.index() == badgeShowType.intValue())) {
                if (!StringUtils.isEmpty(badgeSize)) {
                    holder.commonAppletBadgeV.getBadgeViewHelper().setBadgeHorizontalMarginDp(2);
                    holder.commonAppletBadgeV.getBadgeViewHelper().setBadgeVerticalMarginDp(2);
                    holder.commonAppletBadgeV.showCirclePointBadge();
                }
            }
            Glide.with(mContext).load(appletEntitiesBean.getAppletIcon()).into(holder.home_setmore_common_iv1);
            holder.home_setmore_common_tv.setText(appletEntitiesBean.getAppletName());
            // position is the value captured at this bind; for example, tapping the third cell
            // reports 2, which the listener should resolve against the same list this adapter was
            // bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != homeMoreProcedureCommonClickListener) {
                        homeMoreProcedureCommonClickListener.HomeMoreProcedureCommonClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class WorkBenchCommonAppletViewHolder extends RecyclerView.ViewHolder {

        private ImageView home_setmore_common_iv1, home_setmore_common_iv2;
        private BGABadgeView commonAppletBadgeV;
        private TextView home_setmore_common_tv;

        public WorkBenchCommonAppletViewHolder(View itemView) {
            super(itemView);
            // These ids belong to the work_bench_commonapplet layout and differ from those in the
            // group grid's cell layout.
            commonAppletBadgeV = itemView.findViewById(R.id.work_applet_badge_v_use_common);
            home_setmore_common_iv1 = itemView.findViewById(R.id.work_setmore_common_iv1);
            home_setmore_common_iv2 = itemView.findViewById(R.id.work_setmore_common_iv2);
            home_setmore_common_tv = itemView.findViewById(R.id.work_setmore_common_tv);
        }

    }

    public void setHomeMoreProcedureCommonClickListener(HomeMoreProcedureCommonClickListener homeMoreProcedureCommonClickListener) {
        this.homeMoreProcedureCommonClickListener = homeMoreProcedureCommonClickListener;
    }

    /**
     * Receives the zero-based position of the tapped cell rather than the applet bean itself.
     */
    public interface HomeMoreProcedureCommonClickListener {
        void HomeMoreProcedureCommonClick(int position);
    }

}
