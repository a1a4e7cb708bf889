/*
 * Turns an integer code into one personal-center service call. Each case casts the positional
 * elements of t into that call's arguments and hands the call, the view and the code to
 * NetManager.method. Codes 0, 2, 7, 9 and 10 never read t. No state is kept between calls, so any
 * order among codes, such as checking an old password before changing it, is up to the caller.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;

/**
 * 个人中心相关业务的model层
 */

public class MyModel implements ICommonModel {

    NetManager mManager = NetManager.getNetManager();

    /**
     * 获取数据的实编方法,最后返回给上诉的任务调用方
     *
     * @param view    返回对象 MVC中的V(view)
     * @param whichApi 调用的接口序号,不同的序号返回不同的数据
     * @param t        参数
     */
    @Override
    public void getData(ICommonView view, int whichApi, Object[] t) {
        // Handled codes are 0 to 10. Other values match no case and send nothing.
        switch (whichApi){
            // 获取小程序
            case 0:
                mManager.method(mManager.getNetService().getMyGainApplet(), view, whichApi);
                break;

            //更换头像
            case 1:
                // Needs t[0] as a String. A null array or an empty one throws before any request
                // is made.
                mManager.method(mManager.getNetService().getMyChangeImage((String) t[0]), view, whichApi);
                break;

            //获取AES
            case 2:
                // Calls the same getAcquire_Aeskey service as LoginModel code 0, but the result is
                // reported under code 2 here.
                mManager.method(mManager.getNetService().getAcquire_Aeskey(), view, whichApi);
                break;

             //后台对用户输入原密码值进行校验
            case 3:
                mManager.method(mManager.getNetService().getMyVerifyoldpasswordInterior((String) t[0]), view, whichApi);
                break;

            //内部修改密码接口
            case 4:
                // Both arguments are cast to String. For example, t = {"a", "b"} passes "a" then
                // "b".
                mManager.method(mManager.getNetService().getMyChangePasswordInterior((String) t[0], (String) t[1]), view, whichApi);
                break;

            //后台对用户输入原密码值进行校验外部
            case 5:
                mManager.method(mManager.getNetService().getMyVerifyoldpasswordExternal((String) t[0]), view, whichApi);
                break;

            //外部修改密码接口
            case 6:
                mManager.method(mManager.getNetService().getMyChangePasswordExternal((String) t[0], (String) t[1]), view, whichApi);
                break;

            //退出登录
            case 7:
                mManager.method(mManager.getNetService().getMyLogOut(), view, whichApi);
                break;

            //个人信息修改
            case 8:
                // t[0] must be a Boolean and t[1] a String.
                mManager.method(mManager.getNetService().updateUserInfo((Boolean) t[0], (String) t[1]), view, whichApi);
                break;

            //检测版本号
            case 9:
                mManager.method(mManager.getNetService().getAppVersionUpdateInfo(), view, whichApi);
                break;

            //获取用户信息
            case 10:
                mManager.method(mManager.getNetService().getMyUserInfo(), view, whichApi);
                break;
        }
    }
}
