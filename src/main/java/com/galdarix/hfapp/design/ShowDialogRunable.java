/*
 * Shows one popup message as a dialog and, once a button is pressed, opens that button's target
 * and announces that the message was read. Callers supply the content through setDialogMsgContent
 * and the listener through setDialogControlResponseListener, then invoke run, which picks a
 * two-button or single-button dialog from the popup type. The dialog reports back through cancel,
 * confirm or buttonClick. Each of these opens a URL and then goes through clickButtonCommon, which
 * dismisses the dialog, posts read events and asks the listener for the next popup.
 */
package com.galdarix.hfapp.design;

import android.content.Context;
import android.util.Log;

import com.galdarix.hfapp.bean.home.HomeInformationBean;
import com.galdarix.hfapp.bean.home.PopupsBean;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;
import com.galdarix.hfapp.utils.msgarrived.MsgReadPrcoessingtoInformationUnread;
import com.galdarix.hfapp.utils.msgarrived.MsgReadRProcessing;

public class ShowDialogRunable implements Runnable, DialogShowMqttMsgListener, DialogSingleShowMqttMsgListener {

    private Context mContext;
    private DialogShowMqttMsg mDialogShowMqttMsg;
    private DialogSingleShowMqttMsg mDialogSingleShowMqttMsg;
    private HomeInformationBean mHomeInformationBean;
    private InformationReadBean.DataBean.RecordsBean mStackData;
    private int type;
    private DialogControlResponseListener mDialogControlResponseListener;

    public ShowDialogRunable(Context context) {
        mContext = context;

    }

    public void setDialogControlResponseListener(DialogControlResponseListener dialogControlResponseListener) {
        mDialogControlResponseListener = dialogControlResponseListener;
    }

    public void setDialogMsgContent(InformationReadBean.DataBean.RecordsBean stackData, HomeInformationBean homeInformationBean) {
        mStackData = stackData;
        mHomeInformationBean = homeInformationBean;

    }

    @Override
    public void run() {
        try{
            type = mHomeInformationBean.getType();
            // type 2 shows the two-button dialog, all others the single-button one
            switch (type) {
                case 0:
                case 1:
                    showSingleDialog();
                    break;
                case 2:
                    showDialog();
                    break;
                default:
                    showSingleDialog();
                    break;

            }
        }catch(Throwable e){
            Log.e("mpaas", "show popup failed", e);
            // Not a user's cancel: nothing is opened or marked read, but the next popup still comes.
            mDialogControlResponseListener.rePopUpAWindow();
        }

    }

    private void showSingleDialog() {
        // This runnable is registered as the dialog's listener, so its press comes back as
        // buttonClick. Outside taps are disabled, so the popup closes only through a button.
        mDialogSingleShowMqttMsg = new DialogSingleShowMqttMsg(mContext, (float) 1.0, (float) 0.67);
        mDialogSingleShowMqttMsg.setSingleDialogShowMqttMsgType(mHomeInformationBean.getType());
        mDialogSingleShowMqttMsg.setSingleDialogShowMqttMsgContent(mStackData.getTitle(), mStackData.getBody());
        mDialogSingleShowMqttMsg.setSingleDialogShowMqttMsgWidgetContent(mHomeInformationBean.getConfirmBtn().getName());
        mDialogSingleShowMqttMsg.setSingleDialogShowMqttMsgListener(this);
        mDialogSingleShowMqttMsg.setCanceledOnTouchOutside(false);
        mDialogSingleShowMqttMsg.show();
    }

    private void showDialog() {
        // Both button labels come from the popup configuration, cancel label first and confirm
        // label second. The dialog's presses come back through cancel and confirm.
        mDialogShowMqttMsg = new DialogShowMqttMsg(mContext, (float) 1.0, (float) 0.67);
        mDialogShowMqttMsg.setDialogShowMqttMsgType(mHomeInformationBean.getType());
        mDialogShowMqttMsg.setDialogShowMqttMsgContent(mStackData.getTitle(), mStackData.getBody());
        mDialogShowMqttMsg.setDialogShowMqttMsgWidgetContent(mHomeInformationBean.getCancelBtn().getName(), mHomeInformationBean.getConfirmBtn().getName());
        mDialogShowMqttMsg.setDialogShowMqttMsgListener(this);
        mDialogShowMqttMsg.setCanceledOnTouchOutside(false);
        mDialogShowMqttMsg.show();
    }


    @Override
    public void cancel() {
        // The cancel button has its own URL and still goes through gotoPage, so the message is
        // reported read exactly as it is for confirm.
        gotoPage(mHomeInformationBean.getCancelBtn().getUrl());

    }

    /**
     * Builds the read event from the pressed button's URL plus a PopupsBean copied field by field
     * from the message record.
     */
    private MsgReadRProcessing createMsgReadProcessing(String url, InformationReadBean.DataBean.RecordsBean data){
        MsgReadRProcessing postParam = new MsgReadRProcessing();
        postParam.setButtonUrl(url);
        PopupsBean popupsBean = new PopupsBean();
        popupsBean.setBody(data.getBody());
        popupsBean.setMessageId(data.getMessageId());
        popupsBean.setTitle(data.getTitle());
        popupsBean.setUrl(data.getUrl());
        popupsBean.setShowType(data.getShowType());
        popupsBean.setGmtCreated(data.getGmtCreated());
        postParam.setMsgReadPopupsBean(popupsBean);
        return postParam;

    }

    /**
     * Runs after every button path. A failure while dismissing is only logged, and the finally
     * block still detaches and clears both dialogs, posts two read events and asks the listener
     * for the next popup. The listener is cleared after rePopUpAWindow, so this instance serves a
     * single click.
     */
    private void clickButtonCommon(String url){
        try{
            if (mDialogSingleShowMqttMsg != null) {
                mDialogSingleShowMqttMsg.dismiss();
            }
            if (mDialogShowMqttMsg != null) {
                mDialogShowMqttMsg.dismiss();
            }
        }catch(Throwable e){
            Log.e("mpaas", e.getLocalizedMessage());
        }finally {
            if (mDialogShowMqttMsg != null) {
                // Detaching the listener before dropping the reference keeps a late callback from
                // the old dialog from reaching this runnable.
                mDialogShowMqttMsg.setDialogShowMqttMsgListener(null);
                mDialogShowMqttMsg= null;
            }
            if (mDialogSingleShowMqttMsg != null) {
                mDialogSingleShowMqttMsg.setSingleDialogShowMqttMsgListener(null);
                mDialogSingleShowMqttMsg= null;
            }
            EventBusManager.post(createMsgReadProcessing(url,mStackData));
            MsgReadPrcoessingtoInformationUnread msgReadPrcoessingtoInformationUnread = new MsgReadPrcoessingtoInformationUnread();
            // The message id is sent twice, once as its string form and once as the original
            // value.
            msgReadPrcoessingtoInformationUnread.setMsgId(mStackData.getMessageId() + "");
            msgReadPrcoessingtoInformationUnread.setMessageId(mStackData.getMessageId());
            EventBusManager.post(msgReadPrcoessingtoInformationUnread);
            mDialogControlResponseListener.rePopUpAWindow();
            mDialogControlResponseListener = null;

        }

    }

    @Override
    public void confirm() {
        gotoPage(mHomeInformationBean.getConfirmBtn().getUrl());

    }

    private void gotoPage(String url) {
        // Navigation is started before the dialog is dismissed and the read events are posted.
        GotoAppletOrWeb.startPage(mContext, url);
        clickButtonCommon(url);

    }

    @Override
    public void buttonClick() {
        // The single-button dialog reuses the confirm button's URL and does the same work as
        // gotoPage, written inline.
        String url = mHomeInformationBean.getConfirmBtn().getUrl();
        GotoAppletOrWeb.startPage(mContext, url);
        clickButtonCommon(url);
    }
}
