/*
 * Shows the user's common applets on the edit page as an icon, a name and a delete badge. A tap
 * reports only the tapped position to HomeCompileProcedureCommonClickListener, which must look up
 * the item itself. The position is captured when the row is bound. After the list changes, the
 * rows must be rebound before the positions match the list again.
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
 * 编辑我常用小程序
 */
public class EditAppletPageCommonAppletAdapter extends RecyclerView.Adapter<EditAppletPageCommonAppletAdapter.ViewHolder> {

    private Context mContext;
    private List<HFAppletBean> mList;

    public EditAppletPageCommonAppletAdapter(Context context, List<HFAppletBean> list) {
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Records the holder being bound. It is overwritten on every bind, so it follows no
        // particular row.
        viewHolder = holder;
        // Entries are used without a null check, so every item in the list must be non-null.
        Glide.with(mContext).load(mList.get(position).getAppletIcon()).into(holder.home_setmore_common_iv1);
        holder.home_setmore_common_iv2.setVisibility(View.VISIBLE);
        // The second image is always shown, loaded with the delete icon on each bind.
        Glide.with(mContext).load(R.mipmap.home_setmore_common_delete).into(holder.home_setmore_common_iv2);
        holder.home_setmore_common_tv.setText(mList.get(position).getAppletName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeCompileProcedureCommonClickListener != null) {
                    // Passes the bind-time position instead of the bean. If items are removed and
                    // rows are not rebound, the position can point to a different item.
                    homeCompileProcedureCommonClickListener.HomeCompileProcedureCommonClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both a null list and an empty list give zero rows.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }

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
     * Holds whichever holder was bound most recently.
     */
    private ViewHolder viewHolder;

    /**
     * Set through the setter and null-checked on each tap, so taps do nothing until it is
     * assigned.
     */
    private HomeCompileProcedureCommonClickListener homeCompileProcedureCommonClickListener;

    public void setHomeCompileProcedureCommonClickListener(HomeCompileProcedureCommonClickListener homeCompileProcedureCommonClickListener) {
        this.homeCompileProcedureCommonClickListener = homeCompileProcedureCommonClickListener;
    }

    public interface HomeCompileProcedureCommonClickListener {
        void HomeCompileProcedureCommonClick(int position);
    }

}
