/*
 * Draws one group's applets as icon-and-name cells. An applet whose opening flag is true gets a
 * half-transparent icon and a visible open marker. A tap sends the cell position and bean to
 * AppletDataItemClickListener. closeOpeningApplet is called when the flag is true, and openApplet
 * when it is false or null. The enclosing group adapter supplies the listener and adds its own
 * group position before passing the event on.
 */
package com.galdarix.hfapp.adapter.dialogapplet;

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
 * 调取小程序设置的弹框页面上面各种小程序分组中小程序列表的adapter
 */
public class AppletDialogAppletListOfGroupAdapter extends RecyclerView.Adapter<AppletDialogAppletListOfGroupAdapter.AppletDataItemViewHolder> {

    private Context mContext;

    private List<HFAppletBean> appletsList;

    private AppletDataItemClickListener appletDataItemClickListener;

    public AppletDialogAppletListOfGroupAdapter(Context context, List<HFAppletBean> appletsList, AppletDataItemClickListener appletDataItemClickListener) {
        this.mContext = context;
        this.appletsList = appletsList;
        this.appletDataItemClickListener = appletDataItemClickListener;
    }

    @Override
    public AppletDataItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_applet_data_list,
                parent, false);
        return new AppletDataItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppletDataItemViewHolder holder, int position) {

        // A null entry is skipped entirely. A recycled holder bound to it keeps its previous name,
        // icon, state and click listener.
        HFAppletBean hfAppletBean = appletsList.get(position);

        if (hfAppletBean != null) {

            holder.tvAppletName.setText(hfAppletBean.getAppletName());
            Glide.with(mContext).load(hfAppletBean.getAppletIcon()).into(holder.ivAppletIcon);

            // The cell is first reset to the closed look, full alpha 255 with the marker hidden,
            // so a recycled holder never keeps an earlier open state. Only a true flag then
            // changes it to alpha 127 (about half opacity) with the marker shown.
            holder.ivAppletIsOpen.setVisibility(View.GONE);
            holder.ivAppletIcon.setImageAlpha(255);

            if (hfAppletBean.getOpening() != null) {
                if (hfAppletBean.getOpening()) {
                    holder.ivAppletIcon.setImageAlpha(127);
                    holder.ivAppletIsOpen.setVisibility(View.VISIBLE);
                }
            }

            // The flag is read when the tap happens, not when the cell is bound, so the callback
            // follows the bean's current value. A null flag is handled the same as false. The
            // position passed is the one captured at bind time.
            holder.itemView.setOnClickListener(view -> {
                if (hfAppletBean.getOpening() != null) {
                    if (hfAppletBean.getOpening()) {
                        appletDataItemClickListener.closeOpeningApplet(position, hfAppletBean);
                    } else {
                        appletDataItemClickListener.openApplet(position, hfAppletBean);
                    }
                } else {
                    appletDataItemClickListener.openApplet(position, hfAppletBean);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // A null applet list gives an empty grid.
        if (appletsList != null) {
            return appletsList.size();
        } else {
            return 0;
        }
    }

    public class AppletDataItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAppletName;
        private ImageView ivAppletIcon;
        private ImageView ivAppletIsOpen;

        public AppletDataItemViewHolder(View itemView) {
            super(itemView);
            tvAppletName = itemView.findViewById(R.id.tv_applet_name);
            ivAppletIcon = itemView.findViewById(R.id.iv_applet_icon);
            // This view is the open marker that is shown or hidden according to the opening flag.
            ivAppletIsOpen = itemView.findViewById(R.id.tv_applet_is_open);
        }
    }

    public interface AppletDataItemClickListener {
        void openApplet(int position, HFAppletBean closedHFAppletBean);

        void closeOpeningApplet(int position, HFAppletBean openingHFAppletBean);
    }
}
