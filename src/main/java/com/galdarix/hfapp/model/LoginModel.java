/*
 * Turns an integer code into one login, registration or account service call. Each case casts the
 * elements of t in order into that call's arguments and passes the call, the view and the
 * unchanged code to NetManager.method. Because the code is passed through as given, a view serving
 * several requests can tell their results apart by it. Codes 0, 1, 13 and 15 never read t, so t
 * may be null or empty for them.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;

public class LoginModel implements ICommonModel {

    /**
     * Holds the object returned by the static getNetManager, used both to build each call and to
     * send it.
     */
    NetManager mManager = NetManager.getNetManager();

    @Override
    public void getData(ICommonView view, int whichApi, Object[] t) {

        // Handled codes are 0 through 16 plus 90. Any other value falls through the switch and
        // nothing is sent.
        switch (whichApi){

            //获取AES
            case 0:
                mManager.method(mManager.getNetService().getAcquire_Aeskey(), view, whichApi);
                break;

            //生成验证码

            case 1:
                mManager.method(mManager.getNetService().getProduce_VerificationCode(), view, whichApi);
                break;

            //校验验证码

            case 2:
                mManager.method(mManager.getNetService().getExamine_VerificationCode((String) t[0]), view, whichApi);
                break;

            //发送验证码
            case 3:
                // t[0] must be an Integer and t[1] a String. A boxed Long or a numeric String in
                // t[0] throws ClassCastException.
                mManager.method(mManager.getNetService().getSend_NoteVerificationCode((Integer) t[0], (String) t[1]), view, whichApi);
                break;

            //校验短信验证码
            case 4:
                mManager.method(mManager.getNetService().getExamine_NoteVerificationCode((Integer) t[0], (String) t[1], (String) t[2]), view, whichApi);
                break;

            //注册
            case 5:
                mManager.method(mManager.getNetService().getRegister((String) t[0], (String) t[1], (String) t[2]), view, whichApi);
                break;

            //--------------------------------------登录---------------------------------------//

            //密码登陆
            case 6:
                // Codes 6, 7, 8, 9, 10, 12 and 14 all expect a Boolean at t[0] followed by
                // Strings. A boolean literal autoboxes correctly, but a String such as "true" at
                // t[0] throws ClassCastException.
                mManager.method(mManager.getNetService().getPasswordLogin((Boolean) t[0], (String) t[1], (String) t[2]), view, whichApi);
                break;

            //验证码登录

            case 7:
                mManager.method(mManager.getNetService().getNoteVerificationCodeLogin((Boolean) t[0], (String) t[1], (String) t[2]), view, whichApi);
                break;

            //忘记密码
            case 8:
                // Needs six elements: a Boolean, four Strings, then an Integer at t[5], so a
                // length-5 array throws ArrayIndexOutOfBoundsException.
                mManager.method(mManager.getNetService().getForgetPassword((Boolean) t[0], (String) t[1], (String) t[2], (String) t[3], (String) t[4], (Integer) t[5]), view, whichApi);
                break;

            //微信登录

            case 9:
                mManager.method(mManager.getNetService().getWeChatLoginNew((Boolean) t[0], (String) t[1]), view, whichApi);
                break;

            //微信登录-注册绑定

            case 10:
                mManager.method(mManager.getNetService().getWeChatBind((Boolean) t[0], (String) t[1], (String) t[2], (String) t[3]), view, whichApi);
                break;

            //添加设备
            case 11:
                mManager.method(mManager.getNetService().getAddFacility((String) t[0]), view, whichApi);
                break;

            //一键登录接口
            case 12:
                mManager.method(mManager.getNetService().getOneKey((Boolean) t[0], (String) t[1]), view, whichApi);
                break;

            //测试
            case 13:
                mManager.method(mManager.getNetService().getTest(), view, whichApi);
                break;

            //修改密码
            case 14:
                mManager.method(mManager.getNetService().getUpdatePassword((Boolean) t[0], (String) t[1], (String) t[2], (String) t[3]), view, whichApi);
                break;
            // Uses the same getAppVersionUpdateInfo service as MyModel's code 9, so the same
            // result arrives under code 15 here and code 9 there.
            case 15:
                mManager.method(mManager.getNetService().getAppVersionUpdateInfo(), view, whichApi);
                break;
            case 16:
                // Expects an Integer followed by two Strings, the same layout as code 4.
                mManager.method(mManager.getNetService().getLogOutAccount((Integer) t[0], (String) t[1], (String) t[2]), view, whichApi);
                break;
            // Stands apart from the 0 to 16 sequence and reads only t[0], which must be a String.
            case 90:
                mManager.method(mManager.getNetService().getVXToken((String) t[0]), view, whichApi);
                break;


        }
    }
}
