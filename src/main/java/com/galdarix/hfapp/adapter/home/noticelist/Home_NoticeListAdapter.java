/*
 * Shows a list of notices, each with a title, a body and a creation time, plus an icon and dot
 * that mark it unread or read. Each text field is hidden when it has no content, and every branch
 * sets visibility explicitly so recycled rows never keep an earlier notice's state. A tap passes
 * the bound NoticeBean and its position to the listener set through setHomeAllClickListener.
 */
package com.galdarix.hfapp.adapter.home.noticelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.NoticeBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;

import java.util.List;

public class Home_NoticeListAdapter extends RecyclerView.Adapter<Home_NoticeListAdapter.ViewHolder> {

    private Context mContext;
    private List<NoticeBean> mList;

    public Home_NoticeListAdapter(Context context, List<NoticeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public Home_NoticeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.noticelist_itemlayout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Home_NoticeListAdapter.ViewHolder holder, final int position) {
        NoticeBean noticeBean = mList.get(position);
        // A null notice skips binding, so the recycled row keeps its previous contents and click
        // handler.
        if (noticeBean != null){
            if (StringUtils.isNotEmpty(noticeBean.getTitle())){
                holder.noticeitemTv1.setText(noticeBean.getTitle());
                holder.noticeitemTv1.setVisibility(View.VISIBLE);
            }else {
                holder.noticeitemTv1.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(noticeBean.getBody())){
                holder.noticeitemTv2.setText(noticeBean.getBody());
                holder.noticeitemTv2.setVisibility(View.VISIBLE);
            }else {
                holder.noticeitemTv2.setVisibility(View.GONE);
            }
            // A creation time of 0 counts as absent; any other value is formatted by
            // TimeUtils.getMonthToString, and the row is hidden if that returns an empty string.
            if (noticeBean.getGmtCreated() != 0){
                String createTime = TimeUtils.getMonthToString(noticeBean.getGmtCreated());
                if (StringUtils.isNotEmpty(createTime)){
                    holder.noticeitemTv3.setText(createTime);
                    holder.noticeitemTv3.setVisibility(View.VISIBLE);
                }else {
                    holder.noticeitemTv3.setVisibility(View.GONE);
                }
            }else {
                holder.noticeitemTv3.setVisibility(View.GONE);
            }
            // State 0 means unread and shows the tip dot with the unread icon; every other state
            // value is shown as read.
            if (noticeBean.getState() == 0){
                //未读
                holder.ivUnreadNoticeTip.setVisibility(View.VISIBLE);
                holder.ivNoticeItemIcon.setImageResource(R.mipmap.noticeitem_icon);
            }else {
                holder.ivUnreadNoticeTip.setVisibility(View.GONE);
                holder.ivNoticeItemIcon.setImageResource(R.mipmap.noice_item_read_icon);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeAllClickListener != null) {
                        // Passes the bean captured at bind time as well as its position, so the
                        // listener does not need to look it up in the list again.
                        homeAllClickListener.HomeAllClick(noticeBean,position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts every notice in the list, with no limit.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView noticeitemTv1;
        private TextView noticeitemTv2;
        private TextView noticeitemTv3;
        private ImageView ivUnreadNoticeTip;
        private ImageView ivNoticeItemIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ivNoticeItemIcon = itemView.findViewById(R.id.iv_notice_item_icon);
            ivUnreadNoticeTip = itemView.findViewById(R.id.iv_unread_notice_tip);
            noticeitemTv1 = itemView.findViewById(R.id.noticeitem_tv1);
            noticeitemTv2 = itemView.findViewById(R.id.noticeitem_body_tv);
            noticeitemTv3 = itemView.findViewById(R.id.noticeitem_createtime_tv3);
        }
    }

    public interface HomeAllClickListener {
        void HomeAllClick(NoticeBean noticeBean, int position);
    }

    /**
     * Null until setHomeAllClickListener is called, and taps are ignored while it is null.
     */
    private HomeAllClickListener homeAllClickListener;

    public void setHomeAllClickListener(HomeAllClickListener homeAllClickListener) {
        this.homeAllClickListener = homeAllClickListener;
    }
}
