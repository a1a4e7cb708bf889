/*
 * Sends message-list, message-type, delete and mark-read requests through NetManager, with one
 * method per request. Each method passes its whichApi along so the ICommonView can tell the
 * replies apart.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;

public class HaierInformationModel implements ICommonModel {
    private HaierInformationModelListener mHaierInformationModelListener;
    NetManager mManager = NetManager.getNetManager();

    public void setHaierInformationModelListener(HaierInformationModelListener haierInformationModelListener) {
        mHaierInformationModelListener = haierInformationModelListener;
    }


    /**
     * getData is empty, so a request made through the ICommonModel entry point sends nothing; the
     * named methods are the only way in.
     */
    @Override
    public void getData(ICommonView commonView, int whichApi, Object[] value) {

    }

    /**
     * Arguments go to the service in the order received, so callers must give messageId, pageNum
     * and pageSize first, then the five filter strings in this order.
     */
    public void getInformationListData(ICommonView commonView, int whichApi, int messageId, int pageNum, int pageSize, String param, String messageSource, String startTime, String endTime, String readStatus) {
        mManager.method(mManager.getNetService().getInformationListData(messageId, pageNum, pageSize, param, messageSource, startTime, endTime, readStatus), commonView, whichApi);
    }

    public void getInformationType(ICommonView commonView, int whichApi, Integer readStatus) {
        mManager.method(mManager.getNetService().getMsgTypeGroup(readStatus), commonView, whichApi);
    }

    /**
     * Both delete methods take the ids as one string but call different endpoints, a multi delete
     * here and a single delete below.
     */
    public void deleteMultipleFromServer(ICommonView commonView, int whichApi, String messageIds) {
        mManager.method(mManager.getNetService().getInformationMultiDelete(messageIds), commonView, whichApi);
    }

    public void sideslipDeleteFromServer(ICommonView commonView, int whichApi, String messageIds) {
        mManager.method(mManager.getNetService().getInformationSingleDelete(messageIds), commonView, whichApi);
    }

    public void readInformationFromServer(ICommonView commonView, int whichApi, String messageIds) {
        mManager.method(mManager.getNetService().getInformationRead(messageIds), commonView, whichApi);
    }

    public void allReadInformationFromServer(ICommonView commonView, int whichApi) {
        mManager.method(mManager.getNetService().allReadInformation(), commonView, whichApi);
    }
}
