/*
 * Binds a list of company entries to rows that show each company's circular logo and name, for
 * choosing a company or team. With type 1, each row also shows the signed-in user's employee name
 * from UserDataStore, and a check mark on the company that matches the user's last login company;
 * other types hide that line. Row taps pass the bound position to the listener set through
 * setHome_cutEnterpriseClickListener, which is read on each tap and so can be set at any time.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.HomeCompanyBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import java.util.List;

public class Home_CutEnterpriseRlvAdapter extends RecyclerView.Adapter<Home_CutEnterpriseRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeCompanyBean.DataBean> mList;
    private Home_CutEnterpriseRlvAdapter.Home_CutEnterpriseClickListener home_cutEnterpriseClickListener;
    private int type;//1:显示本人名字并标记当前企业

    /**
     * Keeps the caller's list by reference rather than a copy, so the caller must call a notify
     * method after changing it.
     */
    public Home_CutEnterpriseRlvAdapter(Context mContext, List<HomeCompanyBean.DataBean> mList, int type) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_cut_enterprise, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.home_cut_enterprises_tv1.setText(mList.get(position).getFirmName());
        // The logo is loaded only when a URL is present. Otherwise the image view is reset to the
        // layout's placeholder, so a recycled row does not keep the previous row's logo.
        if (StringUtils.isNotEmpty(mList.get(position).getFirmLogo()))
            Glide.with(mContext).load(mList.get(position).getFirmLogo())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).dontAnimate().
                    into(holder.home_cut_enterprises_iv1);
        else {
            Glide.with(mContext).clear(holder.home_cut_enterprises_iv1);
            holder.home_cut_enterprises_iv1.setImageResource(R.drawable.placeholder_app_icon);
        }
        // Type 1 reads the user info on every bind, so UserDataStore must already hold a user with
        // an employee name; the second image view is hidden in both branches.
        if (type == 1) {
            //切换团队
            holder.home_cut_enterprises_tv2.setVisibility(View.VISIBLE);
            holder.home_cut_enterprises_iv2.setVisibility(View.GONE);
            holder.home_cut_enterprises_tv2.setText("我在该团队内的名字: "+UserDataStore.getInstance().getUserInfo().getEmployeeName());
            // Both ids are turned into strings before comparing, so a numeric last login company
            // of 42 matches a firm id of 42 whatever their Java types; setting resource 0 below
            // clears a mark left over from a recycled row.
            if(String.valueOf(UserDataStore.getInstance().getUserInfo().getLastLoginCompany()).equals(String.valueOf(mList.get(position).getFirmId()))){
                holder.checkIv.setImageResource(R.mipmap.information_pitch_on);
            }else{
                holder.checkIv.setImageResource(0);
            }
        } else {
            holder.home_cut_enterprises_tv2.setVisibility(View.GONE);
            holder.home_cut_enterprises_iv2.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind and captures this bind's position; the null
        // check runs at tap time, so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (home_cutEnterpriseClickListener != null) {
                    home_cutEnterpriseClickListener.Home_CutEnterpriseClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated row so binding does not repeat findViewById;
     * check_iv holds the current-company mark.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView home_cut_enterprises_iv1;//企业logo
        private TextView home_cut_enterprises_tv1;//企业名称
        private TextView home_cut_enterprises_tv2;//本人在该团队内的名字
        private ImageView home_cut_enterprises_iv2;
        private ImageView checkIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            home_cut_enterprises_iv1 = itemView.findViewById(R.id.home_cut_enterprises_iv1);
            home_cut_enterprises_tv1 = itemView.findViewById(R.id.home_cut_enterprises_tv1);
            home_cut_enterprises_tv2 = itemView.findViewById(R.id.home_cut_enterprises_tv2);
            home_cut_enterprises_iv2 = itemView.findViewById(R.id.home_cut_enterprises_iv2);
            checkIv = itemView.findViewById(R.id.check_iv);

        }
    }

    public void setHome_cutEnterpriseClickListener(Home_CutEnterpriseClickListener home_cutEnterpriseClickListener) {
        this.home_cutEnterpriseClickListener = home_cutEnterpriseClickListener;
    }

    public interface Home_CutEnterpriseClickListener {
        void Home_CutEnterpriseClick(int position);
    }
}
