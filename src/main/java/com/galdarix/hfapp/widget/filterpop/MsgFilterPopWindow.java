/*
 * Builds a filter popup for the message list that combines a list of selectable filter entries, a
 * start date and an end date, and reports the chosen values through listener interfaces. The
 * constructor binds the views, but handlers and the adapter are attached only when build() runs
 * initPop(), so notifyDictList() and showDefaultTime() must be called before build(). The adapter
 * and the confirm and reset handlers share the same dictList objects: selections are stored as
 * selected flags on each child entry and read back on confirm. The date labels, the string fields
 * startTimeStr/endTimeStr and the millisecond fields mStartDate/mEndDate are kept in step by the
 * date-picker callbacks and by setDefaultStartAndEndTime().
 */
package com.galdarix.hfapp.widget.filterpop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.MsgTypeStatusHelper;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.widget.filterpop.adapter.ScreenListViewAdapter;
import com.manu.mdatepicker.MDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A full-width, content-height PopupWindow whose content view is supplied by the caller and must
 * contain every view id looked up in initView().
 */
public class MsgFilterPopWindow extends PopupWindow {

    /**
     * Replaced on every notifyDictList() call; hideTitle, setSingle, hideRadioButton and initPop
     * all act on whichever adapter is current, so they must run after notifyDictList().
     */
    private ScreenListViewAdapter adapter;
    private final Activity context;

    private CustomHeightListView mListView;
    private TextView tvReset;
    private TextView tvConfirm;
    private TextView startTime;
    private TextView endTime;

    private OnConfirmClickListener onConfirmClickListener;
    private OnResetClickListener onResetClickListener;
    private OnRadioClickListener onRadioClickListener;

    /**
     * ARGB colour for the popup background: alpha byte 0x1A (26 of 255, about 10%) over black. It
     * is read only in initPop, so setAlpha() has an effect only before build().
     */
    private int alpha = 0x1A000000;
    private View nullView;
    private LinearLayout mainLayoutFilter;
    /**
     * Both formats start with the locale's default date pattern; initPop() replaces them with a
     * display pattern and a yyyy-MM-dd request pattern.
     */
    private SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
    private SimpleDateFormat dateParamFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
    /**
     * Shared with the adapter, which toggles the children's selected flags; confirm and reset read
     * and clear those same flags.
     */
    private List<FiltrateBean> dictList;

    /**
     * Wraps any Throwable from initView, including a ClassCastException from a view of the wrong
     * type, in an unchecked RuntimeException.
     */
    public MsgFilterPopWindow(Activity context, MsgTypeStatusHelper msgTypeStatusHelper, View popView) {
        this.context = context;
        this.msgTypeStatusHelper = msgTypeStatusHelper;
        try {
            initView(popView);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Only stores the list and builds a new adapter; the list view gets the adapter later in
     * initPop(), so this must precede build().
     */
    public void notifyDictList(List<FiltrateBean> dictList) {
        this.dictList = dictList;
        adapter = new ScreenListViewAdapter(context, dictList);
    }

    private boolean isShowDefaultTime;
    /**
     * 0 is the unread page and 1 the read page. It picks which SharedPreferences flag is written
     * and is passed to msgTypeStatusHelper.
     */
    private int pageType = 0;
    private MsgTypeStatusHelper msgTypeStatusHelper;

    /**
     * 是否展示默认时间
     * @param pageType 0 未阅， 1已阅
     * @param isShowDefaultTime true：展示时间，false：不展示
     * @return
     */
    public MsgFilterPopWindow showDefaultTime(int pageType, boolean isShowDefaultTime) {
        this.pageType = pageType;
        this.isShowDefaultTime = isShowDefaultTime;
        return this;
    }

    public MsgFilterPopWindow setConfirm(String text, int textSizeSp, int textColor, int bgColor) {
        tvConfirm.setText(text);
        tvConfirm.setTextSize(textSizeSp);
        tvConfirm.setTextColor(textColor);
        tvConfirm.setBackgroundColor(bgColor);
        return this;
    }

    public MsgFilterPopWindow setReset(String text, int textSizeSp, int textColor, int bgColor) {
        tvReset.setText(text);
        tvReset.setTextSize(textSizeSp);
        tvReset.setTextColor(textColor);
        tvReset.setBackgroundColor(bgColor);
        return this;
    }

    /**
     * Makes the window focusable and outside-touchable so touches outside it dismiss it. Clipping
     * is disabled, so the window may extend past the screen edges.
     */
    private void initView(View popView) {
        setContentView(popView);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);

        mListView = popView.findViewById(R.id.filter_recycler);
        tvReset = popView.findViewById(R.id.tv_reset);
        tvConfirm = popView.findViewById(R.id.tv_confirm);
        startTime = popView.findViewById(R.id.starttime_tv);
        endTime = popView.findViewById(R.id.endtime_tv);
        nullView = popView.findViewById(R.id.view_null);
        mainLayoutFilter = popView.findViewById(R.id.mainlayout_filter);
        Util.expandViewTouchDelegate(startTime, 30, 30, 100, 30);
        Util.expandViewTouchDelegate(endTime, 30, 30, 30, 100);
    }

    /**
     * Request-format dates (yyyy-MM-dd) or an empty string. The m*Date fields hold the picker's
     * timestamps and are 0 until a date is picked in this window.
     */
    private String startTimeStr = "";
    private long mStartDate = 0;
    private String endTimeStr = "";
    private long mEndDate = 0;

    /**
     * Wires every handler and the adapter; called once through build(). It first re-reads the date
     * labels so values shown from an earlier use carry over.
     */
    private void initPop() {
        dateFormat.applyPattern("yyyy年MM月dd日");
        dateParamFormat.applyPattern("yyyy-MM-dd");

        startTimeStr = startTime.getText().toString();
        endTimeStr = endTime.getText().toString();
        // Turns a label in the display pattern back into the request pattern by mapping the year
        // and month characters to '-' and dropping the day character, e.g. yyyy年MM月dd日 becomes
        // yyyy-MM-dd. Placeholder and empty labels are left as they are.
        if (!"请选择开始时间".equals(startTimeStr) && StringUtils.isNotEmpty(startTimeStr)) {
            startTimeStr = startTimeStr.replace("年", "-").replace("日", "").replace("月", "-");
        }
        if (!"请选择结束时间".equals(endTimeStr) && StringUtils.isNotEmpty(endTimeStr)) {
            endTimeStr = endTimeStr.replace("年", "-").replace("日", "").replace("月", "-");
        }
        //未阅显示时间
        if (pageType == 0 && isShowDefaultTime) {
            setDefaultStartAndEndTime();
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "unreadmsg_defaulttime", false);
        }
        //已阅显示时间
        if (pageType == 1 && isShowDefaultTime) {
            setDefaultStartAndEndTime();
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "yetmsg_defaulttime", false);
        }
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(alpha));
        mListView.setAdapter(adapter);
        // A tap on an entry's arrow forwards its id and closes the popup, so
        // setOnRadioClickListener() must have been called.
        adapter.setArrowListener(new ScreenListViewAdapter.ArrowClickListener() {
            @Override
            public void onArrowClick(String id) {
                // 处理事件
                onRadioClickListener.onRadioClick(id);
                dismiss();
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartTimeBottom();
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEndTimeBottom();
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dates are cleared even when dictList is empty, but the adapter refresh and
                // the reset listener run only for a non-empty list.
                resetDefaultTime();
                if (dictList != null && dictList.size() > 0) {
                    for (int i = 0; i < dictList.size(); i++) {
                        List<FiltrateBean.Children> childrens = dictList.get(i).getChildren();
                        for (int j = 0; j < childrens.size(); j++) {
                            if (childrens.get(j).isSelected()) {
                                childrens.get(j).setSelected(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    onResetClickListener.OnResetClick();
                }
            }
        });

        // Gathers the selected entries, stores the selection state in the helper, then checks the
        // dates; the popup stays open while any check fails.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> sourceList = new ArrayList<>();
                List<String> sourceNameList = new ArrayList<>();
                // Walks the groups in order; a child that is not selected removes the first equal
                // string added earlier. For example, if source 3 is selected in group A and also
                // appears unselected in group B, "3" is added and then removed, so it is not in
                // the result.
                if (dictList != null && dictList.size() > 0) {
                    for (FiltrateBean data : dictList) {
                        List<FiltrateBean.Children> childrens = data.getChildren();
                        for (int i = 0; i < childrens.size(); i++) {
                            FiltrateBean.Children children = childrens.get(i);
                            if (children.isSelected()) {
                                sourceList.add(children.getSource() + "");
                                sourceNameList.add(children.getSourceName());
                            } else {
                                //需要回退
                                sourceList.remove(children.getSource() + "");
                                sourceNameList.remove(children.getSourceName());
                            }
                        }
                    }
                }
                // The selection state is passed on before the dates are checked, so it is stored
                // even if confirm then stops on a date error.
                if (msgTypeStatusHelper != null) {
                    msgTypeStatusHelper.selectMsgTypeDataList(pageType, dictList);
                }
                // Placeholders are turned into empty strings, so the listener gets either "" or a
                // yyyy-MM-dd date for each bound.
                if ("请选择开始时间".equals(startTimeStr)) {
                    startTimeStr = "";
                }
                if ("请选择结束时间".equals(endTimeStr)) {
                    endTimeStr = "";
                }
                // The checks run in order: end without start, then start without end, then a range
                // where Util.compareDate returns 1. Both empty passes and fires the listener with
                // two empty strings.
                if (StringUtils.isEmpty(startTimeStr) && StringUtils.isNotEmpty(endTimeStr) && !"请选择结束时间".equals(endTimeStr)) {
                    ToastUtil.show(context, "请选择开始时间", 1);
                } else if (StringUtils.isEmpty(endTimeStr) && StringUtils.isNotEmpty(startTimeStr) && !"请选择开始时间".equals(startTimeStr)) {
                    ToastUtil.show(context, "请选择结束时间", 1);
                } else if (StringUtils.isNotEmpty(startTimeStr) && !"请选择开始时间".equals(startTimeStr) && StringUtils.isNotEmpty(endTimeStr) && !"请选择结束时间".equals(endTimeStr)
                        && Util.compareDate(startTimeStr, endTimeStr) == 1) {
                    ToastUtil.show(context, context.getResources().getString(R.string.filter_time_no_compliance_tips), 2);
                } else {
                    // Requires setOnConfirmClickListener() to have been called; the popup is
                    // dismissed only after the listener returns.
                    onConfirmClickListener.onConfirmClick(sourceList, sourceNameList, startTimeStr, endTimeStr);
                    dismiss();
                }
            }
        });

        // Consumes BACK key-down events that reach nullView by returning true; all other keys
        // return false and go on to normal handling.
        nullView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Puts labels and fields back into the "nothing picked" state together, so the next picker
     * opens without a preset date.
     */
    private void setDefaultStartAndEndTime() {
        startTimeStr = "";
        endTimeStr = "";
        startTime.setText("请选择开始时间");
        endTime.setText("请选择结束时间");
        mStartDate = 0;
        mEndDate = 0;
    }

    /**
     * Both branches clear the dates; only the preferences key differs, and any pageType other than
     * 0 uses the read-page key.
     */
    private void resetDefaultTime() {
        if (pageType == 0) {
            setDefaultStartAndEndTime();
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "unreadmsg_defaulttime", true);
        } else {
            setDefaultStartAndEndTime();
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "yetmsg_defaulttime", true);
        }
        // Clears the helper's cached selection for this page, so a later confirm stores the state
        // fresh.
        if (msgTypeStatusHelper != null)
            msgTypeStatusHelper.clearSelectLinkedHashMapCache(pageType);
    }

    /**
     * 隐藏标题
     *
     * @return
     */
    public MsgFilterPopWindow hideTitle(boolean hide) {
        adapter.setHideTitle(hide);
        return this;
    }

    /**
     * 设置单选
     *
     * @param single
     * @return
     */
    public MsgFilterPopWindow setSingle(boolean single) {
        adapter.setSingle(single);
        return this;
    }

    /**
     * 是否隐藏单选框
     *
     * @param hide
     * @return
     */
    public MsgFilterPopWindow hideRadioButton(boolean hide) {
        // Hiding the radio buttons also hides confirm and reset, since with them gone the list is
        // used through arrow clicks.
        if (hide) {
            tvConfirm.setVisibility(View.GONE);
            tvReset.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.VISIBLE);
        }
        adapter.setHideRadio(hide);
        return this;
    }

    public MsgFilterPopWindow setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Same clearing as the reset button, without refreshing the adapter or calling the reset
     * listener. It expects notifyDictList() to have supplied a non-null list.
     */
    public MsgFilterPopWindow reset() {
        resetDefaultTime();

        for (int i = 0; i < dictList.size(); i++) {
            List<FiltrateBean.Children> childrens = dictList.get(i).getChildren();
            for (int j = 0; j < childrens.size(); j++) {
                if (childrens.get(j).isSelected()) {
                    childrens.get(j).setSelected(false);
                }
            }
        }
        return this;
    }

    /**
     * Must run once after the configuration calls and before the popup is shown.
     */
    public void build() {
        initPop();
    }

    /**
     * Opens a bottom date picker for the start date. When a date was picked before, the picker
     * starts on it.
     */
    public void clickStartTimeBottom() {
        MDatePicker.Builder builder = MDatePicker.create(context)
                .setCanceledTouchOutside(false)
                .setGravity(Gravity.BOTTOM)
                .setOnlyYearMonth(false)
                .setTwelveHour(false)
                .setFontType("medium")
                .setTitle("选择开始时间")
                .setConfirmTextColor(Color.parseColor("#0845C3"))
                .setCancelTextColor(Color.parseColor("#9C9C9C"))
                .setDateNormalTextColor(Color.parseColor("#cc353535"))
                .setDateSelectTextColor(Color.parseColor("#0845C3"));
        //设置默认数据反显
        if (mStartDate > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartDate);
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so +1 gives the months as 1 to 12: January is 0 and is
            // passed as 1.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            builder.setYearValue(currentYear);
            builder.setMonthValue(currentMonth);
            builder.setDayValue(currentDay);
        }
        builder.setOnDateResultListener(new MDatePicker.OnDateResultListener() {
            @Override
            public void onDateResult(long timeStamp) {
                mStartDate = timeStamp;
                // One timestamp feeds three places: the millisecond field used to preset the
                // picker, the yyyy-MM-dd request string, and the label in the display pattern.
                startTimeStr = dateParamFormat.format(mStartDate);
                startTime.setText(dateFormat.format(mStartDate));
            }
        }).build().show();
    }

    /**
     * Mirrors clickStartTimeBottom for the end date, using the end fields and the end label.
     */
    public void clickEndTimeBottom() {
        MDatePicker.Builder builder = MDatePicker.create(context)
                .setTitle("选择结束时间")
                .setCanceledTouchOutside(false)
                .setGravity(Gravity.BOTTOM)
                .setOnlyYearMonth(false)
                .setTwelveHour(false)
                .setFontType("medium")
                .setConfirmTextColor(Color.parseColor("#0845C3"))
                .setCancelTextColor(Color.parseColor("#9C9C9C"))
                .setDateNormalTextColor(Color.parseColor("#cc353535"))
                .setDateSelectTextColor(Color.parseColor("#0845C3"));
        //设置默认数据反显
        if (mEndDate > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mEndDate);
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            builder.setYearValue(currentYear);
            builder.setMonthValue(currentMonth);
            builder.setDayValue(currentDay);
        }
        builder.setOnDateResultListener(new MDatePicker.OnDateResultListener() {
            @Override
            public void onDateResult(long timeStamp) {
                mEndDate = timeStamp;
                endTimeStr = dateParamFormat.format(mEndDate);
                endTime.setText(dateFormat.format(mEndDate));
            }
        }).build().show();
    }

    /**
     * Receives the selected sources, their names in the same order, and both dates as yyyy-MM-dd
     * or "".
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(List<String> sourceList, List<String> sourceNameList, String startTime, String endTime);
    }

    /**
     * Called from the reset button only when the filter list has entries.
     */
    public interface OnResetClickListener {
        void OnResetClick();
    }

    /**
     * Receives the id passed by the adapter's arrow click, just before the popup closes.
     */
    public interface OnRadioClickListener {
        void onRadioClick(String id);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnResetClickListener(OnResetClickListener onResetClickListener) {
        this.onResetClickListener = onResetClickListener;
    }

    public void setOnRadioClickListener(OnRadioClickListener onRadioClickListener) {
        this.onRadioClickListener = onRadioClickListener;
    }

}
