/*
 * Turns an approval-list or commission request, chosen by whichApi 0 to 3, into a NetManager call
 * whose reply goes to the given ICommonView under the same tag.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.netrequest.ApproveListRequestBean;

public class CommissionModel implements ICommonModel {
    NetManager mManager;

    public CommissionModel() {
        mManager = NetManager.getNetManager();
    }

    @Override
    public void getData(ICommonView commonView, int whichApi, Object[] value) {
        // value is read by position and cast, so a missing entry throws
        // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. An unmatched
        // whichApi sends nothing.
        switch (whichApi) {
            case 0:
                // Case 0 needs seven entries in this order: approveId, approveStatus, pageNum and
                // pageSize as Integer, updateTime as Long, then param and step as String.
                ApproveListRequestBean approveListRequestBean = new ApproveListRequestBean();
                approveListRequestBean.setApproveId((Integer) value[0]);
                approveListRequestBean.setApproveStatus((Integer) value[1]);
                approveListRequestBean.setPageNum((Integer) value[2]);
                approveListRequestBean.setPageSize((Integer) value[3]);
                approveListRequestBean.setUpdateTime((Long) value[4]);
                approveListRequestBean.setParam((String) value[5]);
                approveListRequestBean.setStep((String) value[6]);
                mManager.method(mManager.getNetService().getApproveList(approveListRequestBean), commonView, whichApi);
                break;
            case 1:
                // Case 1 takes an Integer followed by a String, and case 3 takes one String.
                mManager.method(mManager.getNetService().getApprovedSchedule((Integer) value[0], (String) value[1]), commonView, whichApi);
                break;
            case 2:
                mManager.method(mManager.getNetService().getCommissionMainType(), commonView, whichApi);
                break;
            case 3:
                mManager.method(mManager.getNetService().getCommissionChildType((String) value[0]), commonView, whichApi);
                break;
        }
    }
}
