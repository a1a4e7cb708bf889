/*
 * Queues global popup notices and shows them one at a time. pushMqttMsgtoStack accepts only
 * records with showType 2, drops message ids already in NormalConfig.popDialogSet, pushes the rest
 * onto the shared NormalConfig stack and starts popUpAWindow when no popup is showing.
 * popUpAWindow pops the newest record, so queued notices show last-in first-out. It parses the
 * record's url field as a HomeInformationBean and hands both to a ShowDialogRunable run on the
 * foreground activity's UI thread. This class is registered as that dialog's listener, and
 * rePopUpAWindow pops the next record; an empty stack sets canPopUpAWindow back to true.
 */
package com.galdarix.hfapp.utils.msgarrived;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.bean.home.HomeInformationBean;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.design.DialogControlResponseListener;
import com.galdarix.hfapp.design.ShowDialogRunable;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.utils.NormalConfig;

import java.util.Stack;

/**
 * Description:消息栈（主要是将接受到的信息放入栈中，然后弹出弹窗显示）
 */
public class MessageProcessingUtil implements DialogControlResponseListener, ICommonView {
    private static String TAG = "MessageProcessingUtil";
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    public static MessageProcessingUtil messageProcessingUtil;
    private Activity mActivity;

    private HomeInformationBean homeInformationBean;

    //延迟加载：初始化单例模式
    public static MessageProcessingUtil getInstance() {
        if (messageProcessingUtil == null) {
            synchronized (MessageProcessingUtil.class) {
                if (messageProcessingUtil == null) {
                    messageProcessingUtil = new MessageProcessingUtil();
                }
            }
        }
        return messageProcessingUtil;
    }

    //接收MQTT消息后，将消息压入堆栈中
    public synchronized void pushMqttMsgtoStack(InformationReadBean.DataBean.RecordsBean recordsBean) {
        if (recordsBean.getShowType() == 2) {                   //全局弹框
            Stack<InformationReadBean.DataBean.RecordsBean> stack = NormalConfig.getStackInstance();
            //集合去重，决定是否能够加入到栈中
            boolean isAddSuccess = NormalConfig.popDialogSet.add(recordsBean.getMessageId());
            if (isAddSuccess) {
                Log.e("dialogmsgid入栈", recordsBean.getMessageId() + "");
                stack.push(recordsBean);
            }
            if (stack == null || stack.size() == 0) {
                //do nothing
            } else {
                //当前可以弹出
                if (NormalConfig.canPopUpAWindow.get()) {
                    // canPopUpAWindow true means no popup is showing. It is cleared before showing,
                    // so later pushes only queue. popUpAWindow sets it back when the stack runs
                    // empty.
                    NormalConfig.canPopUpAWindow.set(false);
                    //弹框完成后，将canPopUpAWindow设置为ture且弹出下一个弹框
                    popUpAWindow();
                }

            }
        } else {
            Log.e("showType", "不等于2时的处理");
        }
    }


    /**
     * Either shows the next queued record, or marks the popup slot free when the queue is empty;
     * the slot stays taken as long as records keep arriving before each dialog finishes.
     */
    public synchronized void popUpAWindow() {
        Stack<InformationReadBean.DataBean.RecordsBean> stack = NormalConfig.getStackInstance();
        if (stack.size() > 0) {
            InformationReadBean.DataBean.RecordsBean stackData = stack.pop();
            Gson gson = new GsonBuilder().serializeNulls().create();
            String url = stackData.getUrl();
            // The record's url field carries JSON describing the dialog content, not a plain
            // address.
            homeInformationBean = gson.fromJson(url, HomeInformationBean.class);
            showDiaLog(stackData, homeInformationBean);
        } else {
            NormalConfig.canPopUpAWindow.set(true);
        }
    }

    //设置弹窗内容          (首页消息实时推送，接收到消息后，发现showtype=2  然后根据获取的url等信息  组成dialog内容进行展示
    private void showDiaLog(InformationReadBean.DataBean.RecordsBean stackData, HomeInformationBean homeInformationBean) {
        // The dialog attaches to whichever activity is in front at the moment of popping, not at
        // the moment of arrival.
        mActivity = ActivityAppManager.getInstance().getCurrentActivity();
        ShowDialogRunable showDialogRunable = new ShowDialogRunable(mActivity);
        showDialogRunable.setDialogMsgContent(stackData, homeInformationBean);
        showDialogRunable.setDialogControlResponseListener(this);
        mActivity.runOnUiThread(showDialogRunable);
    }

    @Override
    public void rePopUpAWindow() {
        popUpAWindow();
    }

    /**
     * Both ICommonView callbacks only log; no request result changes the queue.
     */
    @Override
    public void onError(int whichApi, Throwable e) {
        //发送消息变为已读
        Log.e(TAG, "消息变为已读");
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        //发送消息变为已读
        Log.e(TAG, "消息变为已读");
    }
}
