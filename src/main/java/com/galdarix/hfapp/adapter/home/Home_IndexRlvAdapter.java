/*
 * Binds data-indicator entries to rows showing an indicator name and value, a target name and
 * value, and a completion label with a progress bar. With type 1, each part is filled from its own
 * IndexNameBean, using its text and any non-zero font size; any other type only masks the
 * indicator value and the target value with asterisks. The completion value is parsed as a
 * decimal, both to set the bar's progress out of 100 and to switch to a finished style above 80.
 * Rows are not clickable, and the list is read only by position.
 */
package com.galdarix.hfapp.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class Home_IndexRlvAdapter extends RecyclerView.Adapter<Home_IndexRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<DataIndicatorsEntitiesBean> mList;
    private Drawable drawable;
    private String hideData = "";
    private int type;//1:显示数据 其他:隐藏数据
    private double unit = 10000;

    /**
     * Keeps the caller's list by reference; type has no setter, so switching between shown and
     * masked data needs a new adapter.
     */
    public Home_IndexRlvAdapter(Context mContext, List<DataIndicatorsEntitiesBean> mList, int type) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_index, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Entries may be null; a null entry, or a null part within it, leaves the matching views
        // as the layout or an earlier bind left them.
        final DataIndicatorsEntitiesBean dataIndicatorsEntitiesBean = mList.get(position);
        if (type == 1) {
            //显示数据
            if (dataIndicatorsEntitiesBean != null) {
                DataIndicatorsEntitiesBean.IndexNameBean indexNameBean = dataIndicatorsEntitiesBean.getIndexName();//指标信息
                if (indexNameBean != null) {
                    if (StringUtils.isNotEmpty(indexNameBean.getValue())) {
                        holder.home_index_tv1.setText(indexNameBean.getValue());
                    }
                    // A font size of 0 means none was given, so the text keeps its current size;
                    // other values go to setTextSize, which reads them as scaled pixels.
                    if (indexNameBean.getFontSize() != 0) {
                        holder.home_index_tv1.setTextSize(indexNameBean.getFontSize());
                    }
                    StringUtils.isNotEmpty(indexNameBean.getFont());
                }
                DataIndicatorsEntitiesBean.IndexNameBean indexValueBean = dataIndicatorsEntitiesBean.getIndexValue();
                if (indexValueBean != null) {
                    if (StringUtils.isNotEmpty(indexValueBean.getValue())) {
                        holder.home_index_tv2.setText(indexValueBean.getValue());
                    }
                    if (indexValueBean.getFontSize() != 0)
                        holder.home_index_tv2.setTextSize(indexValueBean.getFontSize());
                }
                DataIndicatorsEntitiesBean.IndexNameBean targetNameBean = dataIndicatorsEntitiesBean.getTargetName();
                if (targetNameBean != null) {
                    if (StringUtils.isNotEmpty(targetNameBean.getValue())) {
                        holder.home_index_tv3.setText(targetNameBean.getValue());
                    }
                    if (targetNameBean.getFontSize() != 0)
                        holder.home_index_tv3.setTextSize(targetNameBean.getFontSize());
                    StringUtils.isNotEmpty(targetNameBean.getFont());
                }
                DataIndicatorsEntitiesBean.IndexNameBean targetValueBean = dataIndicatorsEntitiesBean.getTargetValue();
                if (targetValueBean != null) {
                    // Unlike the other text parts, an empty target value hides its view rather
                    // than keeping old text, so a row without a target shows no blank value.
                    if (StringUtils.isNotEmpty(targetValueBean.getValue())) {
                        holder.home_index_profit.setText(targetValueBean.getValue());
                        holder.home_index_profit.setVisibility(View.VISIBLE);
                    }else {
                        holder.home_index_profit.setVisibility(View.GONE);
                    }
                    if (targetValueBean.getFontSize() != 0)
                        holder.home_index_profit.setTextSize(targetValueBean.getFontSize());
                    StringUtils.isNotEmpty(targetValueBean.getFont());
                }
                DataIndicatorsEntitiesBean.IndexNameBean percentNameBean = dataIndicatorsEntitiesBean.getPercentName();
                if (percentNameBean != null) {
                    if (StringUtils.isNotEmpty(percentNameBean.getValue())) {
                        holder.home_index_tv4.setText(percentNameBean.getValue());
                    }
                    if (percentNameBean.getFontSize() != 0)
                        holder.home_index_tv4.setTextSize(percentNameBean.getFontSize());
                    StringUtils.isNotEmpty(percentNameBean.getFont());
                }
                DataIndicatorsEntitiesBean.IndexNameBean progreessBean = dataIndicatorsEntitiesBean.getPercentValue();
                if (progreessBean != null) {
                    if (StringUtils.isNotEmpty(progreessBean.getValue())) {
                        String progressValue = progreessBean.getValue();
                        holder.progessTv.setText(progressValue);
                        // The text must be a plain decimal number such as 85.5, because the
                        // BigDecimal constructor throws NumberFormatException for anything else,
                        // including a trailing percent sign.
                        BigDecimal progress_bigDecimal = new BigDecimal(progressValue);
                        BigDecimal finishedThreshold = new BigDecimal("80.0");
                        int comparison = progress_bigDecimal.compareTo(finishedThreshold);
                        // BigDecimal.compareTo returns 1 only when the value is strictly greater,
                        // so 80 or 80.0 keeps the normal style with black text, while 80.01
                        // switches to the finished style with white text.
                        if (comparison == 1) {
                            drawable = mContext.getResources().getDrawable(R.drawable.layerlist_progress_finished_drawable);
                            holder.progessTv.setTextColor(Color.WHITE);
                        } else {
                            drawable = mContext.getResources().getDrawable(R.drawable.layerlist_progress_drawable);
                            holder.progessTv.setTextColor(Color.BLACK);
                        }
                        // The maximum is fixed at 100, so the parsed value is read as a percentage
                        // of completion.
                        holder.compltepreProgress.setProgressDrawable(drawable);
                        holder.compltepreProgress.setMax(100);

                        // intValue drops the fraction, so 85.9 fills the bar to 85; ProgressBar
                        // clamps values above the maximum of 100 and below 0.
                        holder.compltepreProgress.setProgress(progress_bigDecimal.intValue());
                    }
                    if (progreessBean.getFontSize() != 0)
                        holder.progessTv.setTextSize(progreessBean.getFontSize());
                }
            }
        } else {
            //隐藏数据
            holder.home_index_tv2.setText("***");
            // In masked mode only the two value fields are overwritten, here and just above; the
            // names, the completion label and the progress bar are not touched.
            holder.home_index_profit.setText("***");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated row, so each bind only sets text, sizes, visibility
     * and progress.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView home_index_tv1;//指标名
        private TextView home_index_tv2;//指标值
        private TextView homeIndexExtradesc;//额外说明
        private LinearLayout profitly;
        private TextView home_index_tv3;//目标名称
        private TextView home_index_profit;//目标值


        private LinearLayout complteprecentLy;
        private TextView home_index_tv4;//完成率
        private ProgressBar compltepreProgress;//指标完成进度
        private TextView progessTv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            home_index_tv1 = itemView.findViewById(R.id.home_index_tv1);
            home_index_tv2 = itemView.findViewById(R.id.home_index_tv2);
            homeIndexExtradesc = itemView.findViewById(R.id.home_index_extradesc);
            profitly = itemView.findViewById(R.id.profit_ly);
            home_index_tv3 = itemView.findViewById(R.id.home_index_tv3);
            home_index_profit = itemView.findViewById(R.id.home_index_profit);

            complteprecentLy = itemView.findViewById(R.id.complteprecent_ly);
            home_index_tv4 = itemView.findViewById(R.id.home_index_tv4);
            compltepreProgress = itemView.findViewById(R.id.complteprecent_progress);
            progessTv = itemView.findViewById(R.id.progess_tv);
        }
    }
}
