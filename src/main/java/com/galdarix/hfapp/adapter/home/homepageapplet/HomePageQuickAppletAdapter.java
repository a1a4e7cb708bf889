/*
 * Shows the user's frequently used applets as a plain list, one icon and name per HFAppletBean,
 * and reports clicks by position to a registered listener. The list can be swapped through
 * setOftenUsedApplet, and item count and binding both read whichever list is current.
 */
package com.galdarix.hfapp.adapter.home.homepageapplet;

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

public class HomePageQuickAppletAdapter extends RecyclerView.Adapter<HomePageQuickAppletAdapter.ViewHolder> {

    private Context mContext;
    private List<HFAppletBean> mList;

    public HomePageQuickAppletAdapter(Context context, List<HFAppletBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only replaces the reference and does not notify the adapter, so the caller must trigger a
     * refresh or the view keeps drawing the old rows.
     */
    public void setOftenUsedApplet(List<HFAppletBean> quickAppletList){
        this.mList = quickAppletList;
    }

    @Override
    public HomePageQuickAppletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_home_setmore_common, parent, false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomePageQuickAppletAdapter.ViewHolder holder, final int position) {
        // The icon is loaded asynchronously by Glide, and the name is set directly from the same
        // bean.
        Glide.with(mContext).load(mList.get(position).getAppletIcon())
                .into(holder.home_setmore_common_iv1);
        holder.home_setmore_common_tv.setText(mList.get(position).getAppletName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the row is bound; with no listener registered, the
                // click is ignored.
                if (homeQuickAppletClickListener != null) {
                    homeQuickAppletClickListener.homeQuickAppletClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every entry of the current list, with no cap.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView home_setmore_common_iv1;
        private TextView home_setmore_common_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            home_setmore_common_iv1 = itemView.findViewById(R.id.home_setmore_common_iv1);
            home_setmore_common_tv = itemView.findViewById(R.id.home_setmore_common_tv);
        }
    }

    public interface HomeQuickAppletClickListener {
        void homeQuickAppletClick(int clickposition);
    }

    /**
     * Set through setQuickAppletClickListener; null means rows are not clickable in effect.
     */
    private HomeQuickAppletClickListener homeQuickAppletClickListener;

    public void setQuickAppletClickListener(HomeQuickAppletClickListener homeQuickAppletClickListener) {
        this.homeQuickAppletClickListener = homeQuickAppletClickListener;
    }
}
