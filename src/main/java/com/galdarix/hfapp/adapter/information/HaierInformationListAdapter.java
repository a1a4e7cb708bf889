/*
 * Binds message records into rows showing the title, the body, a formatted creation time, read or
 * unread styling and a selection checkbox. The whether flag switches between normal mode, with the
 * checkbox hidden and taps sent to clickedWhenEditModeClose, and edit mode, with it shown and taps
 * sent to clickedWhenEditModeOpen. notifyRedact changes the flag and rebinds every row. The
 * adapter never changes a record's selection itself; the checkbox image follows each record's
 * isSelected on every bind.
 */
package com.galdarix.hfapp.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.local_utils.TimeUtils;

import java.util.List;

/**
 * 消息列表适配器
 */

public class HaierInformationListAdapter extends RecyclerView.Adapter<HaierInformationListAdapter.HaierInformationListViewHolder>{

    private Context mContext;
    /**
     * Held by reference; a null list shows zero rows.
     */
    private List<InformationReadBean.DataBean.RecordsBean> mListData;

    public HaierInformationListAdapter(Context context, List<InformationReadBean.DataBean.RecordsBean> mList,boolean whether){
        mContext = context;
        mListData = mList;
        this.whether = whether;
    }

    /**
     * true means edit mode: checkboxes are visible and taps go to clickedWhenEditModeOpen.
     */
    private boolean whether;

    /**
     * notifyDataSetChanged is needed because checkbox visibility and the click handler are only
     * set in onBindViewHolder; without it, visible rows would keep the old mode until they are
     * rebound.
     */
    public void notifyRedact(boolean whether){
        this.whether = whether;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any row is tapped, because the click handlers call it without checking
     * for null.
     */
    private InformationItemClickedListener informationItemClickedListener;

    public void setInformationCheckBoxListener(InformationItemClickedListener informationItemClickedListener){
        this.informationItemClickedListener = informationItemClickedListener;
    }

    @NonNull
    @Override
    public HaierInformationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_informationlist,parent,false);
        return new HaierInformationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HaierInformationListViewHolder holder, final int position) {

         // Each bind replaces the row's click listener, so a recycled view never keeps the other
         // mode's handler; the position passed is the one at bind time.
         if(!whether){
             holder.ivCheckBox.setVisibility(View.GONE);
             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     informationItemClickedListener.clickedWhenEditModeClose(position);
                 }
             });
        }else {
             holder.ivCheckBox.setVisibility(View.VISIBLE);
             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     informationItemClickedListener.clickedWhenEditModeOpen(position);
                 }
             });
        }
        holder.tvInformationTitle.setText(mListData.get(position).getTitle());
        holder.tvBody.setText(mListData.get(position).getBody());
        // The creation time is turned into a Long with Long.valueOf and then formatted by
        // TimeUtils.getMonthToString.
        holder.tvGmtCreated.setText(TimeUtils.getMonthToString(Long.valueOf(mListData.get(position).getGmtCreated())));

        // Status 0 means unread, with a dark title, the unread dot and msg_icon; status 1 means
        // read, with a grey title, no dot and the read icon. Any other value sets none of these,
        // so the row keeps the styling that the recycled view last had.
        if (mListData.get(position).getReadStatus() == 0){
            holder.tvInformationTitle.setTextColor(mContext.getResources().getColor(R.color.color_ff353535));
            holder.ivUnreadSign.setVisibility(View.VISIBLE);
            holder.ivInformationIcon.setImageResource(R.mipmap.msg_icon);
        } else if (mListData.get(position).getReadStatus() == 1){
            holder.tvInformationTitle.setTextColor(mContext.getResources().getColor(R.color.color_ff9c9c9c));
            holder.ivUnreadSign.setVisibility(View.GONE);
            holder.ivInformationIcon.setImageResource(R.mipmap.information_read_icon);
        }

        // The checkbox image is set even while the checkbox is hidden, so turning edit mode on
        // shows the selections already held in the records.
        if (mListData.get(position).isSelected()){
            holder.ivCheckBox.setImageResource(R.mipmap.information_pitch_on);
        } else {
            holder.ivCheckBox.setImageResource(R.mipmap.information_no_pitch_on);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mListData != null){
            return mListData.size();
        }
        return 0;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding only sets their values.
     */
    class HaierInformationListViewHolder extends RecyclerView.ViewHolder{

        ImageView ivCheckBox;
        ImageView ivInformationIcon;
        ImageView ivUnreadSign;
        TextView tvInformationTitle;
        TextView tvBody;
        TextView tvGmtCreated;
        TextView tvGoDeal;

        public HaierInformationListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheckBox = itemView.findViewById(R.id.item_information_checkbox_inform_iv);
            ivInformationIcon = itemView.findViewById(R.id.item_information_icon_iv);
            ivUnreadSign = itemView.findViewById(R.id.item_unread_sign_iv);
            tvInformationTitle = itemView.findViewById(R.id.item_information_title_tv);
            tvBody = itemView.findViewById(R.id.item_body_tv);
            tvGmtCreated = itemView.findViewById(R.id.item_gmtCreated_tv);
            tvGoDeal = itemView.findViewById(R.id.item_go_deal_tv);
        }
    }
}
