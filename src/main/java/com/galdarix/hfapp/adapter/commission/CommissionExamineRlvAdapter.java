package com.galdarix.hfapp.adapter.commission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.widget.ExpandTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the commission list. When mResouce is 0, unread dots show and collapsed text is
 * clipped to three lines. For any other value, collapsed text stays fully shown.
 */
public class CommissionExamineRlvAdapter extends RecyclerView.Adapter<CommissionExamineRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<CommissionListBean.DataBean.RecordsBean> mList;
    private CommissionExamineListener commissionExamineListener;
    /**
     * When true, every bind resets the text view with setChanged(false) before setText.
     */
    private boolean isRefershAllExpand;
    private int mResouce = 0;
    private Map<String, Drawable> sourceBGDrawableMap = new HashMap<>();//存储创建的source bg drawable 用于复用。

    private Map<String, Drawable> toDoTypeBGDrawableMap = new HashMap<>();//存储创建的todo type bg drawable 用于复用。



    public CommissionExamineRlvAdapter(Context context, List<CommissionListBean.DataBean.RecordsBean> list, int resouce) {
        this.mContext = context;
        this.mList = list;
        mResouce = resouce;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_commission_list, parent, false);
        return new ViewHolder(inflate);
    }

    public void setCloseAllExpand(boolean isRefershAllExpand){
        this.isRefershAllExpand = isRefershAllExpand;
    }

    /**
     * Returns the source icon background tinted with the given color. An empty color gives a fresh
     * untinted mutated copy.
     */
    private Drawable createTodoSourceBgDrawable(String sourceBgColorHexValue){
        Drawable drawable;
        if (StringUtils.isNotEmpty(sourceBgColorHexValue)){
            if (sourceBGDrawableMap.containsKey(sourceBgColorHexValue)){
                drawable= sourceBGDrawableMap.get(sourceBgColorHexValue);
            }else{
                int color = getAndroidNeedColor(sourceBgColorHexValue);
                drawable = mContext.getResources().getDrawable(R.mipmap.todo_type_bg_new,null).mutate();//mutate 后修改颜色不会影响其他使用同一资源的 drawable
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);//应用颜色
            }
        }else{
            drawable = mContext.getResources().getDrawable(R.mipmap.todo_type_bg_new,null).mutate();
        }
        return drawable;
    }

    /**
     * Tinted copies are cached per hex string, so rows with the same color share one Drawable
     * instance. An empty color gives a new untinted copy on each call.
     */
    private Drawable createTodoTypeBgDrawable(String sourceNameBgColorHexValue){
        Drawable drawable;
        if (StringUtils.isNotEmpty(sourceNameBgColorHexValue)){
            if (toDoTypeBGDrawableMap.containsKey(sourceNameBgColorHexValue)){
                drawable = toDoTypeBGDrawableMap.get(sourceNameBgColorHexValue);
            }else{
                int color = getAndroidNeedColor(sourceNameBgColorHexValue);
                drawable = mContext.getResources().getDrawable(R.drawable.commission_list_shape1,null).mutate();//mutate 后修改颜色不会影响其他使用同一资源的 drawable
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);//应用颜色
                toDoTypeBGDrawableMap.put(sourceNameBgColorHexValue,drawable);
            }
        }else{
            drawable = mContext.getResources().getDrawable(R.drawable.commission_list_shape1,null).mutate();
        }
        return drawable;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null record skips all binding for this row.
        final CommissionListBean.DataBean.RecordsBean recordsBean = mList.get(position);
        if (recordsBean != null){
            String sourceColor = recordsBean.getSourceColorHex();
            // The text color is changed only when a source color is present.
            if (StringUtils.isNotEmpty(sourceColor)){
                int detailColor = getAndroidNeedColor(sourceColor);
                holder.commissionTypeName.setTextColor(detailColor);
            }

            holder.commissionRightIconBg.setBackground(createTodoSourceBgDrawable(sourceColor));
            holder.commissionTypeName.setText(recordsBean.getSourceName());
            String stepName = recordsBean.getStepName();
            if (StringUtils.isNotEmpty(stepName)){
                // Names of one or two characters use 13sp and longer names use 11sp.
                if (stepName.length() <= 2){
                    holder.tvToDoTypeName.setTextSize(13);
                }else{
                    holder.tvToDoTypeName.setTextSize(11);
                }
                holder.tvToDoTypeName.setText(stepName);
            }else{
                //step name 为空时改为使用 approveTypeName
                if (StringUtils.isNotEmpty(recordsBean.getApproveTypeName())){
                    holder.tvToDoTypeName.setText(recordsBean.getApproveTypeName());
                }else{
                    holder.tvToDoTypeName.setText("");
                }
            }
            holder.mainTitleTv.setText(recordsBean.getMainTitle());
            Integer step = recordsBean.getStep();
            String subTitleOne = recordsBean.getSubTitleOne();
            String subTitleTwo = recordsBean.getSubTitleTwo();
            String subTitleThree = recordsBean.getSubTitleThree();
            String subTitleFour = recordsBean.getSubTitleFour();
            String subTitleFive = recordsBean.getSubTitleFive();
            String subTitleSix = recordsBean.getSubTitleSix();
            String subTitleSeven = recordsBean.getSubTitleSeven();
            String subTitleEight = recordsBean.getSubTitleEight();
            String subTitleNine = recordsBean.getSubTitleNine();
            // Each non-empty subtitle becomes one "[img]" line. For example, "A" and "C" in slots
            // one and three give "[img]A\n[img]C". If slot one is empty, the text starts with a
            // newline.
            StringBuilder titileBuilder = new StringBuilder();
            if (StringUtils.isNotEmpty(subTitleOne)){
                titileBuilder.append("[img]").append(subTitleOne);
            }
            if (StringUtils.isNotEmpty(subTitleTwo)){
                titileBuilder.append("\n[img]").append(subTitleTwo);
            }
            if (StringUtils.isNotEmpty(subTitleThree)){
                titileBuilder.append("\n[img]").append(subTitleThree);
            }
            if (StringUtils.isNotEmpty(subTitleFour)){
                titileBuilder.append("\n[img]").append(subTitleFour);
            }
            if (StringUtils.isNotEmpty(subTitleFive)){
                titileBuilder.append("\n[img]").append(subTitleFive);
            }
            if (StringUtils.isNotEmpty(subTitleSix)){
                titileBuilder.append("\n[img]").append(subTitleSix);
            }
            if (StringUtils.isNotEmpty(subTitleSeven)){
                titileBuilder.append("\n[img]").append(subTitleSeven);
            }
            if (StringUtils.isNotEmpty(subTitleEight)){
                titileBuilder.append("\n[img]").append(subTitleEight);
            }
            if (StringUtils.isNotEmpty(subTitleNine)){
                titileBuilder.append("\n[img]").append(subTitleNine);
            }

            //最后就是设置未读、已读
            if (mResouce == 0){
                boolean yetRead = recordsBean.isYetRead();//true === 表示 已读
                boolean fromMqtt = recordsBean.isFromMqtt();

                if (yetRead){
                    holder.unreadIv.setVisibility(View.GONE);
                }else{
                    if (fromMqtt){
                        holder.unreadIv.setVisibility(View.VISIBLE);
                    }else{
                        holder.unreadIv.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.unreadIv.setVisibility(View.GONE);
            }

            //使用color filter方式，对drawable 改变 todoType bg color
            String dwBgColorHexStr = recordsBean.getNameColorHex();
            Drawable drawableType = createTodoTypeBgDrawable(dwBgColorHexStr);
            holder.commissionTypeBg.setBackground(drawableType);


            if (step != null){
                holder.expandTextView.setApproveType(step);
            }
            // Adds 7px of extra line spacing and uses a 1.2 multiplier.
            holder.expandTextView.setLineSpacing(7, 1.2f);
            if (isRefershAllExpand){
                holder.expandTextView.setChanged(false);
            }

            boolean checked = recordsBean.isChecked();
            // Passes the record's own expanded state, so a recycled holder shows this record's
            // state and not the previous one.
            holder.expandTextView.setText(titileBuilder.toString(), checked, new ExpandTextView.Callback() {
                @Override
                public void onExpand() {
                    // The state is kept on the record rather than the holder, because holders are
                    // reused for other rows.
                    recordsBean.setChecked(true);
                    holder.expandTextView.setChanged(recordsBean.isChecked());
                    holder.mExpansionButton.setVisibility(View.VISIBLE);
                    //展开操作
                    holder.mExpansionButton.setText("收起");
                    // 想要在什么位置添加图片就添加
                    holder.mExpansionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.commission_backup_icon, 0);
                }

                @Override
                public void onCollapse() {
                    recordsBean.setChecked(false);
                    holder.expandTextView.setChanged(recordsBean.isChecked());
                    if (mResouce == 0){
                        holder.mExpansionButton.setVisibility(View.GONE);

                        // getLineCount is only valid after layout, so the homeIndex check is
                        // posted to run after the three-line limit is applied.
                        holder.expandTextView.setMaxLines(3);
                        holder.expandTextView.setChanged(false);
                        holder.expandTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                int lineCount = holder.expandTextView.getLineCount();
                                if (mResouce == 0 && lineCount >= 3){
                                    holder.homeIndex.setVisibility(View.VISIBLE);
                                }else{
                                    holder.homeIndex.setVisibility(View.GONE);
                                }
                            }
                        });
                    }else{
                        // Other sources never clip the text and keep the toggle button visible
                        // after collapsing.
                        holder.expandTextView.setMaxLines(Integer.MAX_VALUE);
                        holder.mExpansionButton.setVisibility(View.VISIBLE);
                    }
                    //收起操作
                    holder.mExpansionButton.setText("展开");
                    holder.mExpansionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.commission_expansion_icon, 0);
                }

                @Override
                public void onLoss() {
                    // The button is hidden here, and the record is marked as not expanded.
                    recordsBean.setChecked(false);
                    holder.expandTextView.setChanged(recordsBean.isChecked());
                    holder.mExpansionButton.setVisibility(View.GONE);
                }
            });
            holder.mExpansionButton.setCompoundDrawablePadding(2);
            holder.mExpansionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the record's state and passes the new value to the view.
                    boolean checked = recordsBean.isChecked();
                    recordsBean.setChecked(!checked);
                    holder.expandTextView.setChanged(!checked);
                }
            });



            holder.expandTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commissionExamineListener != null) {
                        // position is the value captured when this row was bound. Tapping the text
                        // and tapping the row report the same value.
                        commissionExamineListener.skipClick(position);//点击文字跳转
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commissionExamineListener != null) {
                        commissionExamineListener.skipClick(position);//点击item跳转
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * RecyclerView的ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView commissionTypeName, mainTitleTv, tvToDoTypeName,mExpansionButton;
        private ExpandTextView expandTextView;
        private ImageView unreadIv;
        private LinearLayout commissionTypeBg, commissionRightIconBg;
        private TextView homeIndex;

        public ViewHolder(@NonNull View view) {
            super(view);
            commissionTypeBg = view.findViewById(R.id.ll_commission_type);
            commissionRightIconBg = view.findViewById(R.id.commission_righticonly_bg);
            commissionTypeName = view.findViewById(R.id.commissionType_Name);
            unreadIv = view.findViewById(R.id.unread_iv);
            expandTextView = view.findViewById(R.id.expandtexttiew);
            tvToDoTypeName = view.findViewById(R.id.tv_todo_type_name);
            mainTitleTv = view.findViewById(R.id.commission_list_tv2);//主标题
            mExpansionButton = view.findViewById(R.id.v_expansion);
            homeIndex = view.findViewById(R.id.home_index);
        }

    }

    //去掉颜色值的前两位后按 #RRGGBB 解析
    private int getAndroidNeedColor(String colorHexText) {
        // For example, "FF1A2B3C" becomes "#1A2B3C". A string shorter than two characters makes
        // substring throw. The rest must be 6 or 8 hex digits, or parseColor throws.
        return Color.parseColor("#" + colorHexText.substring(2));
    }

    public void setCommissionExamineListener(CommissionExamineListener commissionExamineListener) {
        this.commissionExamineListener = commissionExamineListener;
    }

    public interface CommissionExamineListener {
        void skipClick(int position);
    }
}
