/*
 * Renders a ListView of filter groups: each row shows the group's type name and fills a
 * SkuFlowLayout with one chip per child option, styled from that child's selected flag. Tapping a
 * chip calls refreshCheckBox, which clears every chip in that row first when isSingle is set, then
 * toggles the tapped one. Selection is kept on the FiltrateBean.Children objects, so rows that are
 * scrolled away and rebuilt by getView show the stored state. When isHideRadio is set, a tap also
 * passes the chip's text to the ArrowClickListener.
 */
package com.galdarix.hfapp.widget.filterpop.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.widget.filterpop.FiltrateBean;
import com.galdarix.hfapp.widget.filterpop.SkuFlowLayout;

import java.util.List;

public class ScreenListViewAdapter extends BaseAdapter{

    private List<FiltrateBean> dictList;
    private Activity context;
    private ArrowClickListener arrowClickListener;

    private boolean isSingle = true;//是否只能单选

    private boolean isHideRadio = false;//是否只有剪头时可点击

    /**
     * When true the title view is made VISIBLE and when false GONE. This is applied only when a
     * row view is first inflated, so a change affects only rows inflated afterwards.
     */
    private boolean isHideTitle = true;//是否显示标题

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public boolean isHideRadio() {
        return isHideRadio;
    }

    public void setHideRadio(boolean hideRadio) {
        isHideRadio = hideRadio;
    }

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
    }

    public ScreenListViewAdapter(Activity context, List<FiltrateBean> dictList) {
        this.context = context;
        this.dictList = dictList;
    }

    /**
     * dictList must be non-null here.
     */
    public int getCount() {
        return dictList.size();
    }

    /**
     * There is no item object and every id is 0; getView reads beans straight from dictList by
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the view tag, which avoids repeated findViewById
        // lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_property, null);
            holder = new ViewHolder();
            holder.tvTypeName = convertView.findViewById(R.id.tv_type_name);
            holder.layoutProperty = convertView.findViewById(R.id.layout_property);

            if (isHideTitle){
                holder.tvTypeName.setVisibility(View.VISIBLE);
            }else {
                holder.tvTypeName.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FiltrateBean bean = dictList.get(position);

        holder.tvTypeName.setText(bean.getTypeName());

        // Any exception while building the chips is caught and dropped, so the row still returns
        // with its title and whatever chips were added before the failure.
        try {
            setFlowLayoutData(bean.getChildren(), holder.layoutProperty,position);
        } catch (Throwable e) {
        }

        return convertView;
    }

    private void setFlowLayoutData(final List<FiltrateBean.Children> childrenList, final SkuFlowLayout flowLayout,final int position) {
        // Old chips are removed first because recycled rows would otherwise keep the chips of
        // their previous group.
        flowLayout.removeAllViews();
        for (int j = 0; j < childrenList.size(); j++) {

            final View view;
            view = View.inflate(context, R.layout.item_flowlayout_bill, null);
            LinearLayout itemflowLy = view.findViewById(R.id.itemflow_ly);//布局
            TextView souceNameTv = view.findViewById(R.id.souceName_Tv);//渠道名称
            TextView souceNameNumTv = view.findViewById(R.id.souceNameNum_Tv);//渠道数量

            souceNameTv.setText(childrenList.get(j).getSourceName());
            // String concatenation turns the int count into text for setText.
            souceNameNumTv.setText(""+childrenList.get(j).getMsgSourceCount());

            // A per-iteration copy lets the click listener capture the index. The chip's position
            // in the flow layout equals its index in childrenList, which refreshCheckBox depends
            // on.
            int childIndex = j;

            if (childrenList.get(j).isSelected()) {
                itemflowLy.setBackgroundResource(R.drawable.itemfilter_checkbg);
                souceNameTv.setTextColor(Color.parseColor("#ff0845c3"));
                souceNameNumTv.setTextColor(Color.parseColor("#ff0845c3"));
                souceNameNumTv.setBackgroundResource(R.drawable.soucename_checkdotbg);
                // Unlike the message-type adapter, a selected chip here also gets a bold name.
                souceNameTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                childrenList.get(j).setSelected(true);
            } else {
                itemflowLy.setBackgroundResource(R.drawable.itemfilter_normalbg);
                souceNameTv.setTextColor(Color.parseColor("#ff353535"));
                souceNameNumTv.setTextColor(Color.parseColor("#C30808"));
                souceNameNumTv.setBackgroundResource(R.drawable.soucename_dotbg);
                souceNameTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                childrenList.get(j).setSelected(false);
            }

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    refreshCheckBox(flowLayout, childIndex,childrenList);
                }
            });

            flowLayout.addView(view);
        }
    }

    /**
     * 刷新checkbox状态
     *
     * @param clickedIndex
     */
    private void refreshCheckBox(SkuFlowLayout skuFlowLayout, int clickedIndex, List<FiltrateBean.Children> propBeenList) {
        // Index r is used both for the flow layout child and for propBeenList, so the chips must
        // be in list order, one per child. In single mode, with A selected, tapping B clears A and
        // B, then sets B: only B ends up selected. Tapping B again clears it and then sets it
        // again, so it stays selected. In multi mode, the same tap on a selected B unselects it.
        for (int r = 0; r < skuFlowLayout.getChildCount(); r++) {

            View view = skuFlowLayout.getChildAt(r);
            LinearLayout itemflowLy = view.findViewById(R.id.itemflow_ly);//布局
            TextView souceNameTv = view.findViewById(R.id.souceName_Tv);//渠道名称
            TextView souceNameNumTv = view.findViewById(R.id.souceNameNum_Tv);//渠道数量

            if (isSingle) {
                itemflowLy.setBackgroundResource(R.drawable.itemfilter_normalbg);
                souceNameTv.setTextColor(Color.parseColor("#ff353535"));
                souceNameNumTv.setTextColor(Color.parseColor("#C30808"));
                souceNameNumTv.setBackgroundResource(R.drawable.soucename_dotbg);
                souceNameTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                propBeenList.get(r).setSelected(false);
            }

            if (clickedIndex == r) {

                // The listener gets the chip text before the toggle below, and it gets it whether
                // the chip is being selected or unselected.
                if (isHideRadio){
                    /**
                     * 发送点击事件
                     */
                    if (arrowClickListener != null){
                        arrowClickListener.onArrowClick(souceNameTv.getText().toString());
                    }

                }

                if (propBeenList.get(r).isSelected()) {
                    //已经被选中变成按下后弹起
                    itemflowLy.setBackgroundResource(R.drawable.itemfilter_normalbg);
                    propBeenList.get(r).setSelected(false);
                    souceNameTv.setTextColor(Color.parseColor("#ff353535"));
                    souceNameNumTv.setTextColor(Color.parseColor("#C30808"));
                    souceNameNumTv.setBackgroundResource(R.drawable.soucename_dotbg);
                    souceNameTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                } else {
                    //没有被选中变成按下
                    itemflowLy.setBackgroundResource(R.drawable.itemfilter_checkbg);
                    propBeenList.get(r).setSelected(true);
                    souceNameTv.setTextColor(Color.parseColor("#ff0845c3"));
                    souceNameNumTv.setTextColor(Color.parseColor("#ff0845c3"));
                    souceNameNumTv.setBackgroundResource(R.drawable.soucename_checkdotbg);
                    souceNameTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                }
            }
        }
    }

    /**
     * Passing null removes the listener; onArrowClick is called only when a listener is set.
     */
    public void setArrowListener(ArrowClickListener arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }

    public interface ArrowClickListener {
        void onArrowClick(String text);
    }



    /**
     * Stored as the row view's tag by getView and read back when the row is reused.
     */
    class ViewHolder {
        private TextView tvTypeName;
        private SkuFlowLayout layoutProperty;
    }
}
