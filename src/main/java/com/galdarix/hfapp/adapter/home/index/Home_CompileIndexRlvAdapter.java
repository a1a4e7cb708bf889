/*
 * Shows data-indicator tiles, each with a name and a value taken from a
 * DataIndicatorsEntitiesBean. The text size and top margin of a value shrink as the value gets
 * longer, so long numbers still fit. An edit flag, set through setOpenSway, makes every bound tile
 * play a rotate animation until it is switched off. A static helper formats numeric strings with
 * thousands separators.
 */
package com.galdarix.hfapp.adapter.home.index;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.Util;

import java.text.DecimalFormat;
import java.util.List;

public class Home_CompileIndexRlvAdapter extends RecyclerView.Adapter<Home_CompileIndexRlvAdapter.ViewHolder>{
    private Context mContext;
    private List<DataIndicatorsEntitiesBean> mList;
    /**
     * When true, every bound tile runs the sort_rotate animation; false clears it.
     */
    private boolean openSway=false;
    private Drawable drawable;
    /**
     * Holds whichever holder was passed to onBindViewHolder most recently.
     */
    private ViewHolder viewHolder;

    public Home_CompileIndexRlvAdapter(Context context, List<DataIndicatorsEntitiesBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOpenSway(boolean openSway) {
        this.openSway = openSway;
        // Rebinds all visible items so each one starts or clears its animation to match the new
        // flag.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_sortlist_index2, parent, false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        viewHolder = holder;
        DataIndicatorsEntitiesBean indicatorsBeanAll = mList.get(position);
        if (indicatorsBeanAll != null){
            DataIndicatorsEntitiesBean.IndexNameBean indicatorsName = indicatorsBeanAll.getIndexName();
            // A null name bean leaves the TextView untouched, so a recycled tile keeps its old
            // name.
            if (indicatorsName != null){
                String indicatorsNameValue = indicatorsName.getValue();
                if (StringUtils.isNotEmpty(indicatorsNameValue)){
                    holder.indicatorsName.setText(indicatorsNameValue);
                }else {
                    holder.indicatorsName.setText("");
                }
            }
            DataIndicatorsEntitiesBean.IndexNameBean indicatorsValue = indicatorsBeanAll.getIndexValue();
            if (indicatorsValue != null){
                String indicatorsValueValue = indicatorsValue.getValue();
                if (StringUtils.isNotEmpty(indicatorsValueValue)){
                    holder.indicatorsValue.setText(indicatorsValueValue);
                    // Sizing is only reapplied for non-empty values; an empty value keeps the size
                    // and margin from the view's previous bind.
                    setTextSizeFromValue(holder.indicatorsValue,indicatorsValueValue);
                }else {
                    holder.indicatorsValue.setText("");
                }
            }
            //编辑状态下条目晃动
            if(openSway) {
                Animation rotate= AnimationUtils.loadAnimation(mContext,R.anim.sort_rotate);
                holder.homeIndexLl.startAnimation(rotate);
            }else{
                // Needed for recycled views, which would otherwise keep swaying after edit mode
                // ends.
                holder.homeIndexLl.clearAnimation();
            }
        }
    }

    /**
     * 数值千分位显示
     */
    public static String addComma(String str) {
        // The pattern has no fraction digits, so values are rounded half-even, as in "1234567" to
        // "1,234,567" and "1234.5" to "1,234"; a non-numeric string makes parseDouble throw
        // NumberFormatException.
        DecimalFormat df = new DecimalFormat(",###");
        double value = Double.parseDouble(str);
        return df.format(value);
    }

    /**
     * Picks size and top spacing from the character count: 5 or fewer gives 20sp and 11, 6 to 9
     * gives 18sp and 13, and 10 or more gives 15sp and 15. For example, "12,345,678" has 10
     * characters, so it gets 15sp.
     */
    private void setTextSizeFromValue(TextView indicatorsValue,String indicatorsValueValue) {
        int countInt;
        int spacing;
        countInt=indicatorsValueValue.length();
        if (countInt<=5){
            indicatorsValue.setTextSize(20);
            spacing=11;
        }else if (countInt<=9){
            indicatorsValue.setTextSize(18);
            spacing=13;
        }else {
            indicatorsValue.setTextSize(15);
            spacing=15;
        }
        Util.setMargins(indicatorsValue,0,spacing,0,0);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero items.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    private List<DataIndicatorsEntitiesBean> getData() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout homeIndexLl;
        private TextView indicatorsName;
        private TextView indicatorsValue;
        //构造方法，这个相当于listview中getView的findviewById操作
        public ViewHolder(View itemView) {
            super(itemView);
            homeIndexLl = itemView.findViewById(R.id.home_index_ll);
            indicatorsName = itemView.findViewById(R.id.indicators_title);
            indicatorsValue = itemView.findViewById(R.id.indicators_amount);
        }
    }
}
