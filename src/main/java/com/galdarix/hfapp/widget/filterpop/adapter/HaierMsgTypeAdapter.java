/*
 * Shows message source types as tappable chips in a RecyclerView, each with a name and a count. A
 * tap flips the item's isSelect flag in the list passed to the constructor and restyles the chip.
 * The adapter keeps that list reference and writes to its items, so the caller sees selection
 * changes without any callback. refreshMsgTypeItem is where the selected flag becomes colours and
 * backgrounds, and it runs both on bind and right after a click.
 */
package com.galdarix.hfapp.widget.filterpop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;

import java.util.List;

public class HaierMsgTypeAdapter extends RecyclerView.Adapter<HaierMsgTypeAdapter.MsgTypeViewHolder> {

    private Context mContext;
    private List<MsgTypeResponseEntity.MsgType> msgTypeListData;


    /**
     * The list may be null, which shows as an empty list through getItemCount; it is stored as
     * given, not copied.
     */
    public HaierMsgTypeAdapter(Context context, List<MsgTypeResponseEntity.MsgType> msgTypeDataBeanList) {
        mContext = context;
        msgTypeListData = msgTypeDataBeanList;
    }

    @Override
    public MsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflating with a null parent means the inflater does not apply the layout_* attributes
        // of the item layout's root.
        view = View.inflate(mContext, R.layout.item_flowlayout_bill, null);
        return new MsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final  MsgTypeViewHolder holder, final int position) {
        holder.tvSourceNameNum.setText(String.valueOf(msgTypeListData.get(position).getMsgSourceCount()));
        holder.tvSourceName.setText(msgTypeListData.get(position).getSourceName());
        // The flag is read once per bind, and the click below tests this value. The rebind from
        // notifyItemChanged reads it again, so an unselected item becomes true on the first tap
        // and false on the next.
        final Boolean isSelect = msgTypeListData.get(position).isSelect();
        refreshMsgTypeItem(holder,position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isSelect){
                    msgTypeListData.get(position).setSelect(false);
                }else {
                    msgTypeListData.get(position).setSelect(true);
                }
                // notifyItemChanged only schedules a rebind, so the direct refresh after it
                // updates the chip's look at once.
                notifyItemChanged(position);
                refreshMsgTypeItem(holder,position);
            }
        });
    }

    private void refreshMsgTypeItem(MsgTypeViewHolder holder, int position) {
        if (msgTypeListData.get(position).isSelect()) {
            holder.itemView.setBackgroundResource(R.drawable.itemfilter_checkbg);
            holder.tvSourceName.setTextColor(Color.parseColor("#ff0845c3"));
            holder.tvSourceNameNum.setTextColor(Color.parseColor("#ff0845c3"));
            holder.tvSourceNameNum.setBackgroundResource(R.drawable.soucename_checkdotbg);
            // Both branches set normal weight, so here selection shows only through colour and
            // background.
            holder.tvSourceName.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.itemfilter_normalbg);
            holder.tvSourceName.setTextColor(Color.parseColor("#ff353535"));
            holder.tvSourceNameNum.setTextColor(Color.parseColor("#C30808"));
            holder.tvSourceNameNum.setBackgroundResource(R.drawable.soucename_dotbg);
            holder.tvSourceName.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return msgTypeListData != null ? msgTypeListData.size() : 0;
    }


    class MsgTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSourceNameNum, tvSourceName;

        public MsgTypeViewHolder(View itemView) {
            super(itemView);
            tvSourceNameNum = itemView.findViewById(R.id.souceNameNum_Tv);
            tvSourceName = itemView.findViewById(R.id.souceName_Tv);
        }
    }

}
