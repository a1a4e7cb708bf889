/*
 * Shows a popup panel for filtering messages by search text, a start and end date, read or unread
 * state, and a three-column grid of message types. The constructor inflates and wires the views
 * and dims the host activity. setFilterMsgParameter must then supply the type list, which builds
 * the grid and loads the stored FilterCondition from LocalStoreUtil into the controls. The string
 * fields hold the pending choices until confirm checks them, writes them into the FilterCondition,
 * saves it, calls the listener and dismisses. dismiss undims the activity and clears the context,
 * so an instance serves one showing.
 */
package com.galdarix.hfapp.widget.filterpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;
import com.galdarix.hfapp.fragment.FilterCondition;
import com.galdarix.hfapp.fragment.LocalStoreUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.TimeUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.widget.HaierLinearLayout;
import com.galdarix.hfapp.widget.filterpop.adapter.HaierMsgTypeAdapter;
import com.galdarix.hfapp.widget.filterpop.adapter.HaierMsgTypeItemDecoration;
import com.manu.mdatepicker.MDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HaierFilterPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * ARGB colour for the popup background: black with alpha 0x1A, which is 26 of 255, or about
     * 10% opacity.
     */
    private int alpha = 0x1A000000;
    private Context mContext;
    //显示日期格式
    private SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
    //接口日期格式
    private SimpleDateFormat dateParamFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

    /**
     * Created in setFilterMsgParameter and set to null in dismiss, so notifyMsgTp and reset only
     * work between those two calls.
     */
    private HaierMsgTypeAdapter informationTypeAdapter;
    /**
     * Both the adapter and this class hold the same item objects, so each item's select flag is
     * the type filter state. filterInformationTypeDetail reads the flags back on confirm.
     */
    private List<MsgTypeResponseEntity.MsgType> typeDataListData;

    /**
     * startTimeStr holds one of three things: a yyyy-MM-dd string from the picker, the stored
     * string as loaded, or the placeholder text of R.string.filter_start_time.
     * filterConditionDetail treats the placeholder text as empty.
     */
    private String searchMsg = "",startTimeStr = "";
    /**
     * msgState holds the display label ("未读", "已读" or ""), not the numeric code. The label is
     * turned into the code only in filterConditionDetail.
     */
    private String endTimeStr = "",msgState = "";  // 消息状态0--未读，1--已读
    private EditText etSearch;
    private ImageView ivSearch;
    private TextView tvReset, tvConfirm, tvStartTime,tvEndTime;
    private TextView msgRead, msgUnread;

    private RecyclerView mListView;

    private HaierLinearLayout llPopwindow;
    /**
     * Stays null until initPopData loads it, so confirm and reset depend on setFilterMsgParameter
     * having run.
     */
    private FilterCondition filterCondition;

    /**
     *  更新过滤器内容项
     */
    public void setFilterMsgParameter(List<MsgTypeResponseEntity.MsgType> msgTypeDataListData) {
        // Builds a vertical grid of three columns. Items fill row by row, so six types make two
        // rows.
        this.typeDataListData = msgTypeDataListData;
        // 创建 GridLayoutManager，spanCount 为每行显示的列数
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false);
        // 设置 LayoutManager
        mListView.setLayoutManager(gridLayoutManager);
        // 添加分割线
        mListView.addItemDecoration(new HaierMsgTypeItemDecoration());
        // 创建适配器
        informationTypeAdapter = new HaierMsgTypeAdapter(mContext, this.typeDataListData);
        // 设置适配器
        mListView.setAdapter(informationTypeAdapter);
        // Runs after the adapter is attached. The select flags it writes go into the same objects
        // the adapter binds from.
        initPopData();
    }

    /**
     * Redraws the type grid after outside changes to the items. It needs the adapter that
     * setFilterMsgParameter creates.
     */
    public void notifyMsgTp() {
        informationTypeAdapter.notifyDataSetChanged();
    }

    /**
     * initView must run before setPopWindow, because setPopWindow enlarges the touch areas of date
     * views that initView looks up. The context must be an Activity, since the window alpha code
     * casts it.
     */
    public HaierFilterPopWindow(Context context) {
        super(context);
        mContext = context;
        initView();
        setPopWindow();
    }

    private HaierFilterPopWindowListener mHaierFilterPopWindowListener;

    public void setHaierFilterPopWindowListener(HaierFilterPopWindowListener haierFilterPopWindowListener){
        this.mHaierFilterPopWindowListener = haierFilterPopWindowListener;
    }

    private void initView() {
        // Inflates with the application context, not the popup's context, and passes no parent, so
        // root layout params are not applied.
        View popView = LayoutInflater.from(Application10.getAppContext()).inflate(R.layout.haierpopwindow_msg_filterview, null);
        setContentView(popView);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        llPopwindow = popView.findViewById(R.id.ll_popwindow);
        // Caps the panel at half the screen height. On a 1920-pixel-tall display that is 960
        // pixels.
        llPopwindow.setMaxHeight(heightPixels / 2);
        etSearch = popView.findViewById(R.id.information_search_et);
        ivSearch = popView.findViewById(R.id.information_search_iv);
        tvReset = popView.findViewById(R.id.tv_reset_filter);
        tvConfirm = popView.findViewById(R.id.tv_confirm_filter);
        tvStartTime = popView.findViewById(R.id.starttime_tv_filter);
        tvEndTime = popView.findViewById(R.id.endtime_tv_filter);
        mListView = popView.findViewById(R.id.filter_listview);
        msgRead = popView.findViewById(R.id.filter_msg_read);
        msgUnread = popView.findViewById(R.id.filter_msg_unread);
        // Every tappable view sends its clicks to the single onClick switch, which dispatches by
        // view id.
        msgUnread.setOnClickListener(this::onClick);
        msgRead.setOnClickListener(this::onClick);
        ivSearch.setOnClickListener(this::onClick);
        tvReset.setOnClickListener(this::onClick);
        tvConfirm.setOnClickListener(this::onClick);
        tvStartTime.setOnClickListener(this::onClick);
        tvEndTime.setOnClickListener(this::onClick);
    }

    /**
     * Both date patterns are applied here, not in the constructor, so formatting before this call
     * uses the default date format.
     */
    private void initPopData() {
        dateFormat.applyPattern("yyyy"+"年"+"MM"+"月"+"dd"+"日");
        dateParamFormat.applyPattern("yyyy"+"-"+"MM"+"-"+"dd");

        filterCondition = LocalStoreUtil.get(FilterCondition.class);

        if (typeDataListData != null && typeDataListData.size() > 0) {
            // Marks an item selected only when its source is in the stored type list. For a stored
            // list [2, 5], the item with source 5 is selected and the one with source 3 is not. A
            // null or empty stored list deselects every item. Each item is written by exactly one
            // stream task.
            typeDataListData.parallelStream().forEach(msgType -> {
                List<Integer> messageTypeList = filterCondition.getMessageTypeList();
                if (messageTypeList != null && messageTypeList.size() > 0) {
                    if (  messageTypeList.contains(msgType.getSource()) ) {
                        msgType.setSelect(true);
                    } else {
                        msgType.setSelect(false);
                    }
                } else {
                    msgType.setSelect(false);
                }
            });
        }

        if (StringUtils.isNotEmpty(filterCondition.getmSearchMsg())) {
            etSearch.setText(filterCondition.getmSearchMsg());
        } else {
            etSearch.setText("");
            etSearch.setHint("搜索消息");
        }

        // The stored code "0" maps to the unread label and "1" to the read label. Any other
        // non-empty code leaves msgState unchanged.
        if (StringUtils.isNotEmpty(filterCondition.getmMsgState())) {
            if (filterCondition.getmMsgState().equals("0")) {
                msgState = "未读";
            } else if (filterCondition.getmMsgState().equals("1")) {
                msgState = "已读";
            }
        } else {
            msgState = "";
        }
        msgStateUi(msgState);

        if (StringUtils.isNotEmpty(filterCondition.getmStartTime())) {
            // The stored start string is parsed to a timestamp only for display in the 年月日
            // pattern. startTimeStr keeps the stored string as it is.
            Long startTimestamp = TimeUtils.getTimestampLong(filterCondition.getmStartTime());
            startTimeStr = filterCondition.getmStartTime();
            tvStartTime.setText(dateFormat.format(startTimestamp));
        } else {
            tvStartTime.setText(R.string.filter_start_time);
            // The placeholder text goes into startTimeStr, so the same string can be recognised as
            // "no date chosen" when confirm runs.
            startTimeStr = mContext.getResources().getString(R.string.filter_start_time);
        }
        if (StringUtils.isNotEmpty(filterCondition.getmEndTime())) {
            Long endTimestamp = TimeUtils.getTimestampLong(filterCondition.getmEndTime());
            endTimeStr = filterCondition.getmEndTime();
            tvEndTime.setText(dateFormat.format(endTimestamp));

        } else {
            tvEndTime.setText(R.string.filter_end_time);
            endTimeStr = mContext.getResources().getString(R.string.filter_end_time);
        }
    }

    /**
     * Clears only the controls and the pending fields; the saved FilterCondition changes only when
     * confirm runs. The times become "", which confirm treats the same as the placeholder.
     * mStartDate and mEndDate are not cleared, so the pickers still open at the last picked dates.
     */
    private void reSetInitView(){
        searchMsg = "";
        etSearch.setText("");
        etSearch.setHint("搜索消息");

        startTimeStr = "";
        tvStartTime.setText(R.string.filter_start_time);

        endTimeStr = "";
        tvEndTime.setText(R.string.filter_end_time);

        msgState = "";  // 消息状态0--未读，1--已读
        msgStateUi("");

        // Deselects every type item, then refreshes the grid so the change shows.
        for (int i=0; i<typeDataListData.size(); i++){
            typeDataListData.get(i).setSelect(false);
        }
        informationTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Dims the activity at construction time, before the popup is shown. Being focusable lets the
     * search field take keyboard input. An outside tap dismisses through the overridden dismiss,
     * which restores the alpha.
     */
    private void setPopWindow() {
        /*设置背景颜色变暗*/
        setBackgroundAlpha();
        this.setBackgroundDrawable(new ColorDrawable(alpha));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 设置点击窗口以外区域消失
        setOutsideTouchable(true);
        setClippingEnabled(false);
        // Enlarges the tap areas of the two date fields through Util, with different extra amounts
        // for each field.
        Util.expandViewTouchDelegate(tvStartTime, 30, 30, 100, 30);
        Util.expandViewTouchDelegate(tvEndTime, 30, 30, 30, 100);
    }

    private void setBackgroundAlpha() {
        WindowManager.LayoutParams lp = (((Activity) mContext).getWindow()).getAttributes();
        // Sets the whole activity window to half opacity while the popup exists.
        lp.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Restores full window opacity before super.dismiss, then drops the adapter and context.
        // Any later call that reads mContext or the adapter needs a new instance.
        informationTypeAdapter = null;
        WindowManager.LayoutParams lp = (((Activity) mContext).getWindow()).getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        mContext = null;
        super.dismiss();
    }


    /**
     *  弹出结束时间查询区间对话框
     */
    private long mEndDate = 0L;
    /**
     * Opens a bottom date picker for the end date. It is preset only when a date was already
     * picked in this instance; mEndDate stays 0 otherwise, and a stored end time loaded by
     * initPopData does not preset it.
     */
    public void clickEndTimeBottom(){
        final MDatePicker.Builder builder = MDatePicker.create(mContext)
                .setTitle("选择结束时间")
                .setCanceledTouchOutside(false)
                .setGravity(Gravity.BOTTOM)
                .setOnlyYearMonth( false)
                .setTwelveHour( false)
                .setFontType("medium")
                .setConfirmTextColor(Color.parseColor("#0845C3"))
                .setCancelTextColor(Color.parseColor("#9C9C9C"))
                .setDateNormalTextColor(Color.parseColor("#CC353535"))
                .setDateSelectTextColor(Color.parseColor("#0845C3"));

        if(mEndDate>0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mEndDate);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so March gives MONTH 2, and the picker receives 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            builder.setYearValue(year);
            builder.setMonthValue( month);
            builder.setDayValue( day);
        }

        builder.setOnDateResultListener(new MDatePicker.OnDateResultListener() {
            @Override
            public void onDateResult(long dateValue) {
                // The picked milliseconds are kept for presetting the picker next time. endTimeStr
                // gets yyyy-MM-dd for comparison and storage, and the label gets the 年月日 form.
                mEndDate = dateValue;
                endTimeStr = dateParamFormat.format(mEndDate);
                tvEndTime.setText(dateFormat.format(mEndDate));
            }
        });
        MDatePicker datePicker = builder.build();
        datePicker.show();
    }

    /**
     *  弹出开始时间查询区间对话框
     */
    private long mStartDate = 0L;
    /**
     * Same flow as clickEndTimeBottom, using mStartDate and startTimeStr.
     */
    public void clickStartTimeBottom(){
        final MDatePicker.Builder builder = MDatePicker.create(mContext)
                .setCanceledTouchOutside(false)
                .setGravity(Gravity.BOTTOM)
                .setOnlyYearMonth( false)
                .setTwelveHour( false)
                .setFontType("medium")
                .setTitle("选择开始时间")
                .setConfirmTextColor(Color.parseColor("#0845C3"))
                .setCancelTextColor(Color.parseColor("#9C9C9C"))
                .setDateNormalTextColor(Color.parseColor("#CC353535"))
                .setDateSelectTextColor(Color.parseColor("#0845C3"));

        if(mStartDate>0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartDate);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            builder.setYearValue(year);
            builder.setMonthValue( month);
            builder.setDayValue( day);
        }

        builder.setOnDateResultListener(new MDatePicker.OnDateResultListener() {
            @Override
            public void onDateResult(long dateValue) {
                mStartDate = dateValue;
                startTimeStr = dateParamFormat.format(mStartDate);
                tvStartTime.setText(dateFormat.format(mStartDate));
            }
        });
        MDatePicker datePicker = builder.build();
        datePicker.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.starttime_tv_filter:
                clickStartTimeBottom();
                break;
            case R.id.endtime_tv_filter:
                clickEndTimeBottom();
                break;
            case R.id.tv_reset_filter:
                reSetInitView();
                break;
            case R.id.tv_confirm_filter:
                filterConditionDetail();
                break;
            // Read and unread act as a two-way toggle that can also be empty. If msgState is "已读",
            // tapping read clears it, while tapping unread switches it to "未读".
            case R.id.filter_msg_read:
                msgState = "已读".equals(msgState)? "": "已读";
                msgStateUi(msgState);
                break;
            case R.id.filter_msg_unread:
                msgState = "未读".equals(msgState)? "": "未读";
                msgStateUi(msgState);
                break;
            default:
                break;
        }
    }

    /**
     * Empties every stored field and the stored type list, saves at once, and deselects the items.
     * Unlike reSetInitView, this persists immediately.
     */
    private void resetFilterCondition() {
        filterCondition.setmStartTime("");
        filterCondition.setmSearchMsg("");
        filterCondition.setmMsgState("");
        filterCondition.setmEndTime("");
        filterCondition.setMessageResource("");
        if (filterCondition.getMessageTypeList() != null) {
            filterCondition.getMessageTypeList().clear();
        }
        LocalStoreUtil.save(filterCondition);
        if (typeDataListData != null && typeDataListData.size() != 0) {
            for (int i = 0; i < typeDataListData.size(); i++) {
                typeDataListData.get(i).setSelect(false);
            }
        }
    }


    /**
     * Checks the choices before saving anything. Placeholder times become empty first. Both dates
     * set: a compareDate result of 1 shows a tip and keeps the popup open. Neither date set: both
     * stored times are cleared. Only one set: a toast names the missing one and returns.
     */
    private void filterConditionDetail(){
        //检索内容
        searchMsg = etSearch.getText().toString().trim();
        filterCondition.setmSearchMsg(searchMsg);

        //检索时间段
        if (mContext.getResources().getString(R.string.filter_start_time).equals(startTimeStr)){
            startTimeStr = "";
        }
        if (mContext.getResources().getString(R.string.filter_end_time).equals(endTimeStr)){
            endTimeStr = "";
        }
        if (StringUtils.isNotEmpty(startTimeStr) && StringUtils.isNotEmpty(endTimeStr)) {
            // Both strings are yyyy-MM-dd when they come from the pickers; a loaded stored value
            // is passed on as it was saved.
            int result = Util.compareDate(startTimeStr, endTimeStr);
            if( result == 1 ){
                ToastUtil.show(mContext,mContext.getResources().getString(R.string.filter_time_no_compliance_tips), 2);
                return;
            }else{
                filterCondition.setmStartTime(startTimeStr);
                filterCondition.setmEndTime(endTimeStr);
            }
        }
        else if(!StringUtils.isNotEmpty(startTimeStr) && !StringUtils.isNotEmpty(endTimeStr)){
            filterCondition.setmStartTime("");
            filterCondition.setmEndTime("");
        }
        else{
            if ( !StringUtils.isNotEmpty(startTimeStr)) {
                ToastUtil.show(mContext, "请选择开始时间！", 2);
                return;
            } else if ( !StringUtils.isNotEmpty(endTimeStr)) {
                ToastUtil.show(mContext, "请选择结束时间！", 2);
                return;
            }
        }
        //消息状态
        if (msgState.equals("已读")) {
            filterCondition.setmMsgState("1");
        } else if (msgState.equals("未读")) {
            filterCondition.setmMsgState("0");
        } else {
            filterCondition.setmMsgState("");
        }
        //消息来源
        filterInformationTypeDetail();
        // Saves first, then calls the listener, so the listener reads the updated condition. The
        // listener is called without a null check, so it must be set before confirm. dismiss comes
        // last, because it clears mContext.
        LocalStoreUtil.save(filterCondition);
        mHaierFilterPopWindowListener.filterConfirm();
        dismiss();
    }

    /**
     * 信息源
     */
    private void filterInformationTypeDetail(){
        // Collects the selected sources into a list and two comma-joined strings. With selected
        // sources 2 and 5 named A and B, the results are [2, 5], "2,5" and "A,B". The trailing
        // comma is removed only when something was appended, so no selection gives an empty list
        // and "".
        List<Integer> strList = new ArrayList<>();
        StringBuilder strBuild = new StringBuilder();
        StringBuilder strName = new StringBuilder();
        String typeName ;
        String typeStr;
        if (typeDataListData != null && typeDataListData.size() > 0) {
            for (int i = 0; i < typeDataListData.size(); i++) {
                if (typeDataListData.get(i).isSelect()) {
                    strList.add(typeDataListData.get(i).getSource());
                    strBuild.append(typeDataListData.get(i).getSource());
                    strBuild.append(",");
                    strName.append(typeDataListData.get(i).getSourceName());
                    strName.append(",");
                }
            }
            if(StringUtils.isNotEmpty(strBuild.toString())){
                strBuild.deleteCharAt(strBuild.lastIndexOf(","));
                strName.deleteCharAt(strName.lastIndexOf(","));
            }
            typeStr = strBuild.toString();
            typeName = strName.toString();
        } else {
            typeStr = "";
            typeName = "";
        }
        filterCondition.setMessageTypeList(strList);
        filterCondition.setMessageResource(typeStr);
        filterCondition.setMessageResourceName(typeName);
    }

    /**
     * 消息状态UI处理
     */
    private void msgStateUi(String state){
        // Highlights the matching option. Any value other than the two labels, including "", shows
        // both options in the normal style.
        if(state.equals("未读")){
            msgUnread.setTextColor(mContext.getResources().getColor(R.color.color_ff0845c3));
            msgUnread.setBackgroundResource(R.drawable.itemfilter_checkbg);
            msgRead.setTextColor(mContext.getResources().getColor(R.color.color_ff353535));
            msgRead.setBackgroundResource(R.drawable.itemfilter_normalbg);
        }else if(state.equals("已读")){
            msgRead.setTextColor(mContext.getResources().getColor(R.color.color_ff0845c3));
            msgRead.setBackgroundResource(R.drawable.itemfilter_checkbg);
            msgUnread.setTextColor(mContext.getResources().getColor(R.color.color_ff353535));
            msgUnread.setBackgroundResource(R.drawable.itemfilter_normalbg);
        }else{
            msgUnread.setTextColor(mContext.getResources().getColor(R.color.color_ff353535));
            msgUnread.setBackgroundResource(R.drawable.itemfilter_normalbg);
            msgRead.setTextColor(mContext.getResources().getColor(R.color.color_ff353535));
            msgRead.setBackgroundResource(R.drawable.itemfilter_normalbg);
        }
    }

}
