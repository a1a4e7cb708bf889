/*
 * Callback contract, extending ICommonView, that an implementing message list view must fulfil. It
 * covers per-item selection changes, leaving edit mode, full list refresh, unread and per-type
 * counts, message type data, showing or closing filtered results with a total, opening a record's
 * details, auto refresh, and toasts with a type code.
 */
package com.galdarix.hfapp.fragment;

import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import com.galdarix.hfapp.bean.information.MsgTypeResponseEntity;

import java.util.List;

public interface HaierInformationView extends ICommonView{
    /**
     * 描述：每个消息项是否选择发生改变
     **/
    void notifySingleItemSelectedStateChanged(int index);

    /**
     * 描述：隐藏所有选择框，并刷新消息条目
     **/
    void closeEdit();

    /**
     * 描述：刷新所有数据列表
     **/
    void refreshAllDataOfList();

    /**
     * 描述：退出账号的数据成功
     **/
    void logOutHaierInformation(int whichApi);

    void gotoDetailsActivity(InformationReadBean.DataBean.RecordsBean bean);

    /**
     * 描述：更新未读消息的数量，
     **/
    void updateUnreadNumber();

    void msgTypeData(List<MsgTypeResponseEntity.MsgType> types);

    void updateMsgTypeCount();

    //显示筛选后的消息列表
    void showFilterAfterMsgView(Integer totalCount);

    //关闭筛选后的消息列表
    void closeFilterAfterMsgView();
    void listAutoRefresh();
    void informationResponse();
    void showToast(String message, int type);
}
