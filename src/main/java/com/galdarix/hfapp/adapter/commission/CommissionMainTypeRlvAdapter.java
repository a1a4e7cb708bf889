/*
 * Lists the main commission types in a RecyclerView. Each row shows the type's name, its total in
 * parentheses, a highlight when it is the selected row, and a badge with the number of sub-types
 * chosen under it. Callers push state in through setSelectPos, setSelectMapResult and
 * setResetFilter, and each of these rebinds every row. Row clicks are passed back by position
 * through the listener, and the caller is expected to react by setting the selection and the child
 * map.
 */
package com.galdarix.hfapp.adapter.commission;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.commission.CommissionChildrenTypeBean;
import com.galdarix.hfapp.bean.commission.CommissionMainTypeBean;
import com.galdarix.hfapp.local_utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CommissionMainTypeRlvAdapter extends RecyclerView.Adapter<CommissionMainTypeRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<CommissionMainTypeBean.DataBean> mList;
    /**
     * -1 means no row is selected, because no adapter position matches it.
     */
    private int selectPos = -1;
    private CommissionMainTypeListener commissionMainTypeListener;
    /**
     * Scratch map from main type to its count of selected children. It is rebuilt whenever a row
     * is bound, not kept between binds.
     */
    private SparseArray<Integer> selectCountMap = new SparseArray<>();
    /**
     * Keyed by main type; it holds the caller's map itself, so later changes the caller makes show
     * up on the next bind.
     */
    private LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> selectChildCountHashMap;
    private Integer curClickDataBeanType;
    /**
     * While this is true, every count badge stays hidden, whatever children are selected.
     */
    private boolean isResetFilter = false;

    public CommissionMainTypeRlvAdapter(Context context, List<CommissionMainTypeBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.commissionmaintype_itemlayout, parent, false);
        return new ViewHolder(inflate);
    }

    public void setSelectPos(int position) {
        this.selectPos = position;
        notifyDataSetChanged();
    }


    /**
     * The clicked type is stored but is not read while binding rows; only the map decides the
     * badges.
     */
    public void setSelectMapResult(Integer curClickDataBeanType, LinkedHashMap<Integer, List<CommissionChildrenTypeBean.DataBean>> selectChildCountHashMap) {
        //拿数据
        this.curClickDataBeanType = curClickDataBeanType;
        this.selectChildCountHashMap = selectChildCountHashMap;

        notifyDataSetChanged();

    }





    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CommissionMainTypeBean.DataBean dataBean = mList.get(position);
        if (dataBean != null) {
            String sourceName = dataBean.getSourceName();
            Integer toDoSourceCount = dataBean.getToDoSourceCount();

            if (StringUtils.isNotEmpty(sourceName)) {
                holder.commissionMainTypeTv.setText(sourceName);
            }
            // Selection is drawn in the bind step, so changing selectPos has effect only through a
            // rebind.
            if (selectPos == position) {
                holder.commissionMainTypeTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                holder.selecStatus.setVisibility(View.VISIBLE);
            } else {
                holder.selecStatus.setVisibility(View.INVISIBLE);
                holder.commissionMainTypeTv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            Integer type = dataBean.getType();//主类型


            // The badge is hidden when the map is null, empty, or has no entry for this row's
            // type.
            if (this.selectChildCountHashMap != null && this.selectChildCountHashMap.size() > 0) {
                if (this.selectChildCountHashMap.containsKey(type)) {
                    //这个主类型 下有子类型
                    Set<Integer> keySet = this.selectChildCountHashMap.keySet();
                    // The count map is cleared and rebuilt over all keys each time a row is bound.
                    // Example: the map {1:[a,b], 2:[]} yields {1:2}, so row type 1 shows "2",
                    // while row type 2 has a key but an empty list and stays hidden.
                    this.selectCountMap.clear();
                    for (Integer typeKey : keySet) {
                        List<CommissionChildrenTypeBean.DataBean> selectChildrenList = this.selectChildCountHashMap.get(typeKey);
                        if (selectChildrenList != null && selectChildrenList.size() > 0) {
                            int selectCount = selectChildrenList.size();
                            this.selectCountMap.put(typeKey, selectCount);
                        }
                    }

                    // The first null check always passes because the field is set when the object
                    // is created; the get check is what filters out types with empty lists.
                    if (this.selectCountMap != null && this.selectCountMap.get(type) != null) {
                        //说明 有选中的子类项目数量
                        holder.toDoSourceCountTv.setVisibility(View.VISIBLE);
                        // The text is reset to "0" and then hidden, so no stale count shows if a
                        // later rebind makes the badge visible again.
                        if (isResetFilter){
                            holder.toDoSourceCountTv.setText("0");
                            holder.toDoSourceCountTv.setVisibility(View.INVISIBLE);
                        }else{
                            holder.toDoSourceCountTv.setText("" + String.valueOf(this.selectCountMap.get(type)));
                        }
                    } else {
                        holder.toDoSourceCountTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.toDoSourceCountTv.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.toDoSourceCountTv.setVisibility(View.INVISIBLE);
            }

            // The total comes straight from the bean, so a count of 5 shows as "(5)".
            holder.allcount.setText("("+toDoSourceCount+")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position passed on is the one captured when this row was bound.
                    if (commissionMainTypeListener != null) {
                        commissionMainTypeListener.skipClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list is used directly, so it must not be null; changes the caller makes to it show
        // only after a notify call.
        return mList.size();
    }

    public void setResetFilter(boolean isResetFilter){
        // The flag stays set until it is changed again, so a caller must pass false before badges
        // can show.
        this.isResetFilter = isResetFilter;
        notifyDataSetChanged();
    }

    public void setCommissionExamineListener(CommissionMainTypeListener commissionMainTypeListener) {
        // Only one listener is kept; a new call replaces the old one, and null turns clicks off.
        this.commissionMainTypeListener = commissionMainTypeListener;
    }

    /**
     * RecyclerView的ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView commissionMainTypeTv;
        /**
         * Badge for how many sub-types are selected under this main type.
         */
        private TextView toDoSourceCountTv;//这个主类型 下选的子类型数量
        private TextView allcount;
        private View selecStatus;
        private LinearLayout titleContentLy;

        public ViewHolder(@NonNull View view) {
            super(view);

            selecStatus = view.findViewById(R.id.select_status);
            commissionMainTypeTv = view.findViewById(R.id.commissionmaintype_tv);
            allcount =  view.findViewById(R.id.allcount);
            toDoSourceCountTv = view.findViewById(R.id.toDoSourceCount);//这个主类型 下选的子类型数量
            titleContentLy = view.findViewById(R.id.title_contently);
        }
    }

    /**
     * Implemented by the host to learn which row was tapped.
     */
    public interface CommissionMainTypeListener {
        void skipClick(int position);
    }
}
