/*
 * Shows at most eight recent applets as icon-and-name rows, loading each icon with Glide. Taps
 * pass the bound position to the listener set through setHomeCommonClickListener; the listener is
 * checked for null on each tap, so it can be set after the adapter is attached.
 */
package com.galdarix.hfapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.HFAppletBean;

import java.util.List;

public class Home_ScendFloorRecentlyRlvAdapter extends RecyclerView.Adapter<Home_ScendFloorRecentlyRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<HFAppletBean> mList;
    private HomeCommonClickListener homeCommonClickListener;

    public Home_ScendFloorRecentlyRlvAdapter(Context mContext, List<HFAppletBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recentlyappletlist_itemlayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide is called on every bind, and into replaces any load still attached to the recycled
        // image view, so a fast scroll does not show the wrong icon.
        Glide.with(mContext).load(mList.get(position).getAppletIcon()).into(holder.home_common_iv);
        holder.home_common_tv.setText(mList.get(position).getAppletName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeCommonClickListener != null) {
                    homeCommonClickListener.HomeCommonClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at eight: a list of 12 applets shows the first 8, while a list of 5
        // shows all 5. Positions passed to the listener are therefore always below 8 and index the
        // caller's list directly.
        if (mList.size() <= 8) {
            return mList.size();
        } else {
            return 8;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView home_common_iv;//应用图标
        private TextView home_common_tv;//应用名称

        public ViewHolder(@NonNull View view) {
            super(view);
            home_common_iv = view.findViewById(R.id.home_common_iv);
            home_common_tv = view.findViewById(R.id.home_common_tv);
        }
    }

    public void setHomeCommonClickListener(HomeCommonClickListener homeCommonClickListener) {
        this.homeCommonClickListener = homeCommonClickListener;
    }

    public interface HomeCommonClickListener {
        void HomeCommonClick(int position);
    }
}
