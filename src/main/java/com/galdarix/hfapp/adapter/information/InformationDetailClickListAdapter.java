/*
 * Shows a list of DexBtnsEntity entries as rows that each display the entry's name. Tapping a row
 * passes that entry's URL unchanged to the ClickViewItemListener given at construction. The
 * adapter only displays entries and forwards taps; what happens with the URL is up to the
 * listener.
 */
package com.galdarix.hfapp.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.DexBtnsEntity;

import java.util.List;

/**
 * 消息详情无链接情况展示
 */

public class InformationDetailClickListAdapter extends RecyclerView.Adapter<InformationDetailClickListAdapter.InformationDetailClickListViewHolder>{

    private Context mContext;
    private List<DexBtnsEntity> dexBtnsData;
    private ClickViewItemListener clickViewItemListener;

    public InformationDetailClickListAdapter(Context context, List<DexBtnsEntity> mList, ClickViewItemListener clickViewItemListener){
        mContext = context;
        dexBtnsData = mList;
        this.clickViewItemListener = clickViewItemListener;
    }

    @NonNull
    @Override
    public InformationDetailClickListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.information_detail_click_view,parent,false);
        return new InformationDetailClickListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InformationDetailClickListViewHolder holder, int position) {
        // The entity is captured so the click handler uses the entry bound to this row at bind
        // time.
        final DexBtnsEntity dexBtnsEntity = dexBtnsData.get(position);
        holder.tvClickName.setText(dexBtnsEntity.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is forwarded as it is, with no check for null or empty.
                clickViewItemListener.clickItemGetAppletUrl(dexBtnsEntity.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (dexBtnsData != null){
            return dexBtnsData.size();
        }
        return 0;
    }

    /**
     * Implemented by the host to handle the URL of the row that was tapped.
     */
    public interface ClickViewItemListener{
        void clickItemGetAppletUrl(String url);
    }

    /**
     * Only the name view is looked up; binding touches nothing else.
     */
    public class InformationDetailClickListViewHolder extends RecyclerView.ViewHolder{

        private TextView tvClickName;
        private TextView ivClick;

        public InformationDetailClickListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClickName = itemView.findViewById(R.id.click_name_tv);
        }
    }
}
