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
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;

import java.util.List;

/**
 * Message list with an optional selection mode. whether shows the checkboxes, and type 1 enables
 * the unread dot.
 */
public class InformationReadRlvAdapter extends RecyclerView.Adapter<InformationReadRlvAdapter.ViewHolder>{

    private Context mContext;
    private List<InformationReadBean.DataBean.RecordsBean> mList;
    private boolean whether;
    private int type;

    public InformationReadRlvAdapter(Context context,List<InformationReadBean.DataBean.RecordsBean> mList, boolean whether,int type){
        this.mContext = context;
        this.mList = mList;
        this.whether = whether;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_information,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // whether is fixed at construction, since this adapter has no setter to switch modes.
        if(!whether){
            holder.selectIv.setVisibility(View.GONE);
        }else {
            holder.selectIv.setVisibility(View.VISIBLE);
        }
        // The dot shows only when type is 1, the record is not yet read and it came from MQTT.
        // Every other case hides it.
        if(type == 1){
            // 标记未读已读
            boolean hasYetRead=mList.get(position).isYetRead();
            // mqtt推送过来未读消息
            boolean fromMqtt=mList.get(position).isFromMqtt();
            if(hasYetRead){
                // 已读
                holder.unreadIv.setVisibility(View.GONE);
            }
            else {

                if(fromMqtt){
                    // mqtt 消息未读
                    holder.unreadIv.setVisibility(View.VISIBLE);
                }else {
                    holder.unreadIv.setVisibility(View.GONE);
                }

            }
        }else {
            holder.unreadIv.setVisibility(View.GONE);
        }
        holder.titleTv.setText(mList.get(position).getTitle());
        // With an empty gmtCreated the date view is not set and keeps the recycled row's text.
        if(StringUtils.isNotEmpty(mList.get(position).getGmtCreated())){
            holder.timeTv.setText(TimeUtils.getMonthToString(Long.parseLong(mList.get(position).getGmtCreated())));
        }
        holder.bodyTv.setText(mList.get(position).getBody());
        // Captured at bind time, and the click flips against this value. The row must be rebound
        // after each click for a second click to toggle it back.
        final boolean selected = mList.get(position).isSelected();
        if(selected){
            holder.selectIv.setImageResource(R.mipmap.information_pitch_on);
        }
        else {
            holder.selectIv.setImageResource(R.mipmap.information_no_pitch_on);
        }
        if(whether){
            //编辑状态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selected){
                        mList.get(position).setSelected(false);
                    }
                    else {
                        mList.get(position).setSelected(true);
                    }
                    // With no listener set, the selection still changes in the model but nothing
                    // is refreshed.
                    if(informationReadListener != null){
                        informationReadListener.selectClick(position);
                    }
                }
            });
        }
        //不可编辑
        else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(informationReadListener != null){
                        informationReadListener.skipMsgClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // mList must not be null here, because there is no null check.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView unreadIv;
        private ImageView selectIv;
        private ImageView iv2;
        private TextView titleTv;
        private TextView timeTv;
        private TextView bodyTv;
        private TextView tv4;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            unreadIv = itemView.findViewById(R.id.unread_iv);
            selectIv = itemView.findViewById(R.id.information_inform_iv1);
            iv2 = itemView.findViewById(R.id.information_inform_iv2);
            titleTv = itemView.findViewById(R.id.information_inform_tv1);
            timeTv = itemView.findViewById(R.id.information_inform_tv2);
            bodyTv = itemView.findViewById(R.id.information_inform_tv3);
            tv4 = itemView.findViewById(R.id.information_inform_tv4);
        }
    }

    private InformationReadListener informationReadListener;

    public interface InformationReadListener{

        void selectClick(int position);

        void skipMsgClick(int position);
    }

    public void setInformationReadListener(InformationReadListener informationReadListener){
        this.informationReadListener = informationReadListener;
    }
}
