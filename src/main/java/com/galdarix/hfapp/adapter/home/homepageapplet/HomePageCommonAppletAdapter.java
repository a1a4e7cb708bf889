package com.galdarix.hfapp.adapter.home.homepageapplet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeView;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.AppletBadgeTypeEnum;

import java.util.List;

public class HomePageCommonAppletAdapter extends RecyclerView.Adapter<HomePageCommonAppletAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference and read by position on every bind, so the caller's changes show up only
     * after it notifies the adapter.
     */
    private List<HFAppletBean> mList;

    public HomePageCommonAppletAdapter(Context context, List<HFAppletBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public HomePageCommonAppletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_common, parent, false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomePageCommonAppletAdapter.ViewHolder holder, final int position) {

        HFAppletBean beanAll = mList.get(position);
        // A null entry skips all binding, so a recycled view keeps whatever the previous item left
        // in it.
        if (beanAll != null) {
            String commonAppletUrl = beanAll.getAppletUrl();

            if ("android://add".equals(commonAppletUrl)) {
                // Cancels any Glide load still pending on this recycled ImageView, so an earlier
                // network icon cannot land on top of the local add icon.
                Glide.with(mContext).clear(holder.home_common_iv);
                holder.home_common_iv.setImageResource(R.mipmap.addapplet_icon);
                holder.home_common_tv.setText("添加应用");
                holder.home_common_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff7083aa));
            } else if ("android://more".equals(commonAppletUrl)) {
                // The icon path is appended to NetConfig.BaseUrl, so the tile depends on that
                // server holding the file.
                Glide.with(mContext).load(NetConfig.BaseUrl + "icon/gengduo@3x.png")
                    .into(holder.home_common_iv);
                holder.home_common_tv.setText("更多");
                holder.home_common_tv.setTextColor(mContext.getResources().getColor(R.color.color_FF333333));
            } else {
                Glide.with(mContext).load(mList.get(position).getAppletIcon())
                        .into(holder.home_common_iv);
                holder.home_common_tv.setText(mList.get(position).getAppletName());
                holder.home_common_tv.setTextColor(mContext.getResources().getColor(R.color.color_FF333333));
            }

            Boolean showBadge = beanAll.getShowBadge();
            String badgeSize = beanAll.getBadgeSize();
            Integer badgeShowType = beanAll.getBadgeShowType();

            // Clears the badge first because views are recycled; without this a badge from an
            // earlier item would stay on a tile that should have none.
            holder.auBadgeView.hiddenBadge();

            if (showBadge != null) {
                // A text badge needs all four conditions: showBadge true, a non-null type equal to
                // BADGE, and a non-empty badgeSize, which becomes the badge text.
                if (showBadge && badgeShowType != null) {
                    if(badgeShowType == AppletBadgeTypeEnum.BADGE.index()){
                        if(!StringUtils.isEmpty(badgeSize)){
                            holder.auBadgeView.showTextBadge(badgeSize);
                        }
                    }
                }
            }

             if (showBadge != null) {
                if (showBadge && badgeShowType != null){
                    if(badgeShowType == AppletBadgeTypeEnum.REDPOINT.index()){
                        // The red point also requires a non-empty badgeSize, although the dot does
                        // not display that text.
                        if(!StringUtils.isEmpty(badgeSize)){
                            // Sets a 2dp horizontal and vertical margin for the dot before it is
                            // shown.
                            holder.auBadgeView.getBadgeViewHelper().setBadgeHorizontalMarginDp(2);
                            holder.auBadgeView.getBadgeViewHelper().setBadgeVerticalMarginDp(2);
                            holder.auBadgeView.showCirclePointBadge();
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time; with no listener set, the click
                    // does nothing.
                    if (homeCommonClickListener != null) {
                        homeCommonClickListener.HomeCommonClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int size = mList.size();
        // Limits the grid to eight tiles: a list of 12 shows items 0 to 7, and a list of 5 shows
        // all 5.
        if(size > 7){
            return 8;
        }else{
            return size;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView home_common_iv;
        private TextView home_common_tv;
        private BGABadgeView auBadgeView;

        public ViewHolder(View itemView) {
            super(itemView);
            home_common_iv = itemView.findViewById(R.id.home_common_iv);
            home_common_tv = itemView.findViewById(R.id.home_common_tv);
            auBadgeView = itemView.findViewById(R.id.aubagev);
        }
    }

    public interface HomeCommonClickListener {
        void HomeCommonClick(int clickposition);
    }

    /**
     * Null until setHomeCommonClickListener is called; clicks are ignored until then.
     */
    private HomeCommonClickListener homeCommonClickListener;

    public void setHomeCommonClickListener(HomeCommonClickListener homeCommonClickListener) {
        this.homeCommonClickListener = homeCommonClickListener;
    }
}
