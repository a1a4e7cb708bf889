/*
 * Turns an integer request code into one message-related network call. The code picks a service
 * method, the elements of t are cast in order into its arguments, and the call goes to
 * NetManager.method along with the view and the same code. Nothing is returned, and the only state
 * kept is the manager reference.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;

/**
 * 消息相关模块的model层
 */

public class InformationModel implements ICommonModel {

    NetManager mManager = NetManager.getNetManager();

    @Override
    public void getData(ICommonView view, int whichApi, Object[] t) {

        // Codes 0 to 5 and 7 are handled. Any other value, 6 included, matches no case and sends
        // nothing.
        switch (whichApi){

            //获取未读消息
            case 0:
                // Needs t with at least seven elements: Integers at 0 to 2 and Strings at 3 to 6.
                // A wrong element type throws ClassCastException, and a shorter array throws
                // ArrayIndexOutOfBoundsException.
                mManager.method(mManager.getNetService().getInformationUnRead((Integer) t[0], (Integer) t[1], (Integer) t[2], (String) t[3], (String) t[4], (String) t[5], (String) t[6]), view, whichApi);
                break;

                //获取已读消息
            case 1:
                // Takes the same seven-element layout as code 0.
                mManager.method(mManager.getNetService().getInformationYetRead((Integer) t[0], (Integer) t[1], (Integer) t[2], (String) t[3], (String) t[4], (String) t[5], (String) t[6]), view, whichApi);
                break;

                //执行已读动作
            case 2:
                mManager.method(mManager.getNetService().getInformationRead((String) t[0]), view, whichApi);
                break;

                //删除某条消息
            case 3:
                mManager.method(mManager.getNetService().getInformationSingleDelete((String) t[0]), view, whichApi);
                break;

                //删除多条消息
            case 4:
                mManager.method(mManager.getNetService().getInformationMultiDelete((String) t[0]), view, whichApi);
                break;

                //获取新消息
            case 5:
                mManager.method(mManager.getNetService().getNewHomePageMsgGroup((Integer) t[0]), view, whichApi);
                break;

                //获取消息详情
            case 7:
                mManager.method(mManager.getNetService().getInformationDetailData((Integer) t[0]), view, whichApi);
                break;
        }
    }
}
